package com.midenor.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Test base: a fresh main instance each test (CActivity's and SplashScreen's statics outlive a
 * test, as they outlive an activity on a device), Unity calls, and what reaches Unity and the log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private PrintStream stdout;
	protected CActivity activity;

	@Before
	public void freshMainInstance() throws Exception {
		setStatic(CActivity.class, "mStaticInstanceIndex", 0);
		setStatic(CActivity.class, "sHasAppStarted", false);
		setStatic(CActivity.class, "sMainInstance", null);
		setStatic(SplashScreen.class, "IsHasShow", false);
		stdout = System.out;
		System.setOut(new PrintStream(unity, true, "UTF-8"));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected void start(Class<? extends Activity> type) {
		activity = (CActivity) Robolectric.buildActivity(type).setup().get();
	}

	/** Hands the activity one Unity call and runs the main thread until it is idle. */
	protected void call(String method, String table) {
		activity.onUnityCall(method, table);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What UnityPlayer has been sent so far, one "GameMain.SDKEventMsgReceiver: ..." a message. */
	protected String unity() throws Exception {
		return unity.toString("UTF-8");
	}

	protected static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	protected static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
