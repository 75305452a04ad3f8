/*
 * Robolectric tests of CActivity as the game's host: the Unity view, the splash screen, a single
 * init, Unity call dispatch, the device report and the rule that only the first instance is main.
 * GameTestBase resets CActivity's statics before each test, and the single-main checks depend on
 * that reset.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import com.unity3d.player.UnityPlayer;

public class CActivityTest extends GameTestBase {

	@Test
	public void mainActivityHostsUnityShowsSplashAndInitsOnce() throws Exception {
		start(com.midenor.guopan.GameActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals(SplashScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The count is exact, so a second init during setup would fail.
		assertEquals(1, count(logs("APP_LOGGER"), "sdkInit success"));
	}

	@Test
	public void mhxtActivityAnswersLogin() throws Exception {
		start(com.midenor.mhxt.GameActivity.class);
		call("sdkLogin", "{}");
		assertTrue(unity(), unity().contains("E_SDK_LOGIN_RESPONSE;") && unity().contains("retcode=\"0\""));
	}

	@Test
	public void unityCallArrivesParsedOnTheMainThread() throws Exception {
		start(com.midenor.guopan.GameActivity.class);
		// Spaces around '=' and ',' and single quotes are accepted, and the pay answer's count
		// echoes totalCount.
		call("sdkPay", "{ price = \"6\" , totalCount = '3' , productName=\"gem pack\" }");
		assertTrue(unity(), unity().contains("count=\"3\""));
	}

	@Test
	public void unknownCallIsLoggedAndLaterCallsRun() throws Exception {
		start(com.midenor.guopan.GameActivity.class);
		call("noSuchCall", "{}");
		call("sdkLogin", "{}");
		// The unknown method is only logged; it must not block the sdkLogin that follows.
		assertTrue(logs("APP_LOGGER").contains("Fail to Call:noSuchCall"));
		assertTrue(unity(), unity().contains("E_SDK_LOGIN_RESPONSE;"));
	}

	@Test
	public void gameStartReportsDevice() throws Exception {
		start(com.midenor.guopan.GameActivity.class);
		call("onGameStart", "{}");
		String sent = unity();
		// Robolectric's default Build fields match none of AppEmulator's checks, hence
		// EMULATOR="0".
		assertTrue(sent, sent.contains("ON_GAME_START;") && sent.contains("EMULATOR=\"0\"")
				&& sent.contains("SAFE_OFFSET=\"0\"") && sent.contains("SYSTEM_VERSION=")
				&& sent.contains("DEVICE_MODEL="));
	}

	@Test
	public void gameStartTellsAnEmulator() throws Exception {
		// A fingerprint starting with "generic" trips AppEmulator's first check.
		ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:10/QSR1/1:userdebug/test-keys");
		start(com.midenor.guopan.GameActivity.class);
		call("onGameStart", "{}");
		assertTrue(unity(), unity().contains("EMULATOR=\"1\""));
	}

	@Test
	public void onlyTheFirstActivityIsMain() throws Exception {
		start(com.midenor.guopan.GameActivity.class);
		CActivity first = activity;
		start(com.midenor.guopan.GameActivity.class);
		// The second instance finishes itself, and the first stays the main instance.
		assertTrue(activity.isFinishing());
		assertSame(first, activity.GetMainInstance());
	}
}
