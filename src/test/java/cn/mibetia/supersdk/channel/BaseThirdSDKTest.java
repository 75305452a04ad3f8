/*
 * Robolectric tests of GuestThirdSDK, driven through its public init, login, pay and onCreate
 * calls. The listeners append what they hear to one list, so each assertion checks both the answer
 * and the order of the calls. The checks follow the calls with no looper idling, so each answer is
 * expected before its call returns. Other tests read the manifest switches and the packet ID
 * asset.
 */
package cn.mibetia.supersdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperCode;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.openinternal.ResponseInit;

@RunWith(RobolectricTestRunner.class)
public class BaseThirdSDKTest {

	/**
	 * Shared by the three listeners; the cancel and switch callbacks add nothing, so only success
	 * and failure text lands here.
	 */
	private final List<String> answers = new ArrayList<String>();

	private final SuperInitListener initListener = new SuperInitListener() {
		public void onSuccess() { answers.add("init ok"); }
		public void onFail(String reason) { answers.add(reason); }
	};

	private final SuperLoginListener loginListener = new SuperLoginListener() {
		public void onLoginSuccess(SuperLogin login) { answers.add("login ok"); }
		public void onLoginFail(String reason) { answers.add(reason); }
		public void onLoginCancel() {}
		public void onNoticeGameToSwitchAccount() {}
		public void onSwitchAccountSuccess(SuperLogin login) {}
	};

	private final SuperPayListener payListener = new SuperPayListener() {
		public void onComplete() { answers.add("paid"); }
		public void onCancel() {}
		public void onFail(String reason) { answers.add(reason); }
	};

	@Test
	public void nullActivityAndNotInitialisedCallsAnswerTheirCodes() {
		GuestThirdSDK sdk = new GuestThirdSDK();
		// Before a successful init, the null-activity init answers code 114's reason, then login
		// with an activity 114, login with null 115 and pay 114, in that order.
		sdk.init(null, new InitInfo(), initListener);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.login(activity, loginListener);
		sdk.login(null, loginListener);
		sdk.pay(activity, new PayInfo(), payListener);
		assertEquals(SuperCode.getReason(114), answers.get(0));
		assertEquals(SuperCode.getReason(114), answers.get(1));
		assertEquals(SuperCode.getReason(115), answers.get(2));
		assertEquals(SuperCode.getReason(114), answers.get(3));
		answers.clear();
		InitInfo info = new InitInfo();
		// An init carrying a ResponseInit(0) object succeeds; pay then answers code 109's reason
		// for a null activity and the unpaid reason otherwise.
		info.setObject(new ResponseInit(0));
		sdk.init(activity, info, initListener);
		sdk.pay(null, new PayInfo(), payListener);
		sdk.pay(activity, new PayInfo(), payListener);
		assertEquals("init ok", answers.get(0));
		assertEquals(SuperCode.getReason(109), answers.get(1));
		assertEquals(GuestThirdSDK.UNPAID_REASON, answers.get(2));
	}

	@Test
	public void manifestSwitchesAreReadInInitFlags() {
		GuestThirdSDK sdk = new GuestThirdSDK();
		sdk.onCreate(RuntimeEnvironment.getApplication());
		assertTrue(sdk.isHasSwitchAccount());
		assertFalse(sdk.isHasPlatform());
		// With no meta-data set for them, switch account and the exit dialog default on and the
		// platform flag off.
		assertTrue(sdk.need_exit_dialog);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("SWITCH_ACCOUNT_CONFIG", "FALSE");
		// onCreate reads the manifest again, and the upper-case FALSE still turns the switch off,
		// so the value is expected to be compared without regard to case.
		sdk.onCreate(RuntimeEnvironment.getApplication());
		assertFalse(sdk.isHasSwitchAccount());
	}

	@Test
	public void packetIdIsReadFromTheAsset() {
		// The expected packet ID is whatever the asset holds.
		assertEquals("174851", new GuestThirdSDK().getPacketID(RuntimeEnvironment.getApplication()));
	}
}
