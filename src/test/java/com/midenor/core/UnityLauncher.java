package com.midenor.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Start: plays Android (through Robolectric) and the Unity game. Sets up the activity named by
 * -Dactivity, hands it each standard-input line "method;{key="value", ...}" as a Unity call and
 * ends at end of input. The answers show as UnityPlayer's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityLauncher {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(UnityLauncher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void play() throws Exception {
		String name = System.getProperty("activity", "com.midenor.guopan.GameActivity");
		ActivityController<CActivity> controller = Robolectric.buildActivity(
				(Class<CActivity>) Class.forName(name).asSubclass(Activity.class)).setup();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			int idx = line.indexOf(';');
			controller.get().onUnityCall(idx < 0 ? line : line.substring(0, idx), idx < 0 ? "" : line.substring(idx + 1));
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.pause().stop().destroy();
	}
}
