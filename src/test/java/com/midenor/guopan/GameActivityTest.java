/*
 * Tests the guopan GameActivity's SDK calls end to end with the guest channel: login, login before
 * and during init, role data, pay, account switch and the exit dialog. Each test sends a Unity
 * call, idles the main looper and reads the response lines sent to Unity or the log; value() picks
 * fields out of those lines.
 */
package com.midenor.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.mibetia.supersdk.channel.GuestThirdSDK;

import com.midenor.core.GameTestBase;
import com.midenor.core.MsgDataStruct;

public class GameActivityTest extends GameTestBase {

	/**
	 * Returns the value of the last key="..." match, so after several answers the newest one wins,
	 * and null if there is none; for example, retcode="100" followed by retcode="0" gives 0.
	 */
	private static String value(String text, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(text);
		String last = null;
		while (m.find()) last = m.group(1);
		return last;
	}

	@Test
	public void loginAnswersTheGuestAccount() throws Exception {
		start(GameActivity.class);
		call("sdkLogin", "{}");
		String sent = unity();
		assertTrue(sent, sent.contains("E_SDK_LOGIN_RESPONSE;"));
		assertEquals("0", value(sent, "retcode"));
		// Guest accounts get an openid starting with guest- and a non-empty token.
		assertTrue(value(sent, "openid").startsWith("guest-"));
		assertFalse(value(sent, "token").isEmpty());
		assertEquals("" + GuestThirdSDK.GUEST_CP_TYPE, value(sent, "channelId"));
		assertEquals(GameActivity.AppID, value(sent, "appId"));
	}

	@Test
	public void loginAskedBeforeInitIsAnsweredOnceInitSucceeds() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create();
		// Asked after create but before start and resume; the login is held until init succeeds
		// and is answered once.
		game.get().sdkLogin(new MsgDataStruct());
		game.start().resume();
		idle();
		assertEquals(1, count(unity(), "E_SDK_LOGIN_RESPONSE;"));
		assertEquals("0", value(unity(), "retcode"));
	}

	@Test
	public void loginsAskedWhileInitRunsStartOneInitAndOneLogin() throws Exception {
		// Asked from another thread, the channel's init waits on the main thread until idle().
		final GameActivity guopan = Robolectric.buildActivity(GameActivity.class).create().get();
		final com.midenor.mhxt.GameActivity mhxt = Robolectric.buildActivity(com.midenor.mhxt.GameActivity.class).create().get();
		Thread game = new Thread(new Runnable() {
			public void run() {
				// Gives the thread a looper for any Handler created on it.
				Looper.prepare();
				guopan.sdkLogin(new MsgDataStruct());
				guopan.sdkLogin(new MsgDataStruct());
				mhxt.sdkLogin(new MsgDataStruct());
				mhxt.sdkLogin(new MsgDataStruct());
			}
		});
		game.start();
		game.join();
		idle();
		// Two logins on each activity start one init per activity and get one answer per activity.
		assertEquals(2, count(logs("APP_LOGGER"), "sdkInit success"));
		assertEquals(2, count(unity(), "E_SDK_LOGIN_RESPONSE;"));
	}

	@Test
	public void roleDataReachesTheChannelWithBadIntsAsMinusOne() throws Exception {
		// This flag file under external storage turns on the channel SDK's log under the
		// SuperThirdSdk tag.
		File flag = new File(Environment.getExternalStorageDirectory(), "ewansupersdkv200/Log/outputlog.flag");
		flag.getParentFile().mkdirs();
		flag.createNewFile();
		start(GameActivity.class);
		// rolelevel "ten" is not a number and reaches the channel as -1.
		call("sdkCollectData", "{dataType=\"1\", serverid=\"s7\", servername=\"east\", roleid=\"r9\", rolename=\"hero\", rolelevel=\"ten\", extend=\"x\"}");
		String sdk = logs("SuperThirdSdk");
		assertTrue(sdk, sdk.contains("collectData serverId = s7") && sdk.contains("collectData roleName = hero")
				&& sdk.contains("collectData roleLevel = -1") && sdk.contains("collectData dataType = 1"));
	}

	@Test
	public void payAnswersUnpaidThenCompleteWithTheCount() throws Exception {
		start(GameActivity.class);
		call("sdkPay", "{price=\"6\", serverId=\"1\", productName=\"gems\", productNumber=\"1\", order=\"o1\", totalCount=\"2\"}");
		// An unpaid pay answers retcode 100 with the unpaid reason and echoes totalCount as count.
		assertEquals("100", value(unity(), "retcode"));
		assertEquals("2", value(unity(), "count"));
		assertEquals(GuestThirdSDK.UNPAID_REASON, value(unity(), "msg"));
		GuestThirdSDK.setPayCompletesForTest(true);
		try {
			call("sdkPay", "{price=\"6\", totalCount=\"5\"}");
		} finally {
			// The pay switch is static, so it is reset in finally to keep later tests unpaid.
			GuestThirdSDK.setPayCompletesForTest(false);
		}
		assertEquals("0", value(unity(), "retcode"));
		assertEquals("5", value(unity(), "count"));
	}

	@Test
	public void switchAnswersTheNewAccount() throws Exception {
		start(GameActivity.class);
		call("sdkLogin", "{}");
		String first = value(unity(), "openid");
		call("sdkSwitch", "{}");
		assertTrue(unity().contains("E_SDK_SWITCH_ACCOUNT_RESPONSE;"));
		// A switch answers type 2 with an account different from the first login's.
		assertEquals("2", value(unity(), "type"));
		assertNotEquals(first, value(unity(), "openid"));
	}

	@Test
	public void switchTurnedOffInTheManifestDoesNothing() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("SWITCH_ACCOUNT_CONFIG", "false");
		start(GameActivity.class);
		call("sdkLogin", "{}");
		call("sdkSwitch", "{}");
		assertTrue(logs("SuperThirdSdk").contains("SWITCH_ACCOUNT_CONFIG (default:true) = false"));
		assertFalse(unity().contains("E_SDK_SWITCH_ACCOUNT_RESPONSE"));
	}

	@Test
	public void logoutShowsTheExitDialogAndCancelKeepsTheGame() throws Exception {
		start(GameActivity.class);
		call("sdkLogout", "{}");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The neutral button cancels: the dialog closes and the game stays open.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
