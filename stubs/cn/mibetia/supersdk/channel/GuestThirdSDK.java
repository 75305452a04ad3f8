// Stand-in for a SuperSDK channel, which this build cannot have. It signs every player in as a new
// guest and never takes a payment: pay answers unpaid unless a test's own call sets it to complete.
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;

import java.util.UUID;

public class GuestThirdSDK extends BaseThirdSDK {

	public static final int GUEST_CP_TYPE = 1;
	public static final String UNPAID_REASON = "未支付: the billing stand-in takes no payment";

	private static boolean sPayCompletes = false;

	/**
	 * For tests only: makes later payments complete.
	 */
	public static void setPayCompletesForTest(boolean completes) {
		sPayCompletes = completes;
	}

	private static SuperLogin newGuest() {
		String token = UUID.randomUUID().toString();
		return new SuperLogin("guest-" + token.substring(0, 8), token, "1", "guest");
	}

	@Override
	protected int getThirdCPType() { return GUEST_CP_TYPE; }

	@Override
	protected boolean isThirdSupportFloat() { return false; }

	@Override
	protected void initOfThird(Activity activity, InitInfo superInfo, SuperInitListener superInitListener) {
		isInitSuc = true;
		superInitListener.onSuccess();
	}

	@Override
	protected boolean setDefaultIsHasSwitchAccount() { return true; }

	@Override
	protected void initFlagsOfThird(Context context) {}

	@Override
	protected void loginOfThird(Activity activity, SuperLoginListener superLoginListener) {
		superLoginListener.onLoginSuccess(newGuest());
	}

	@Override
	protected void payOfThird(Activity activity, PayInfo superPayInfo, SuperPayListener superPayListener) {
		if (sPayCompletes) {
			superPayListener.onComplete();
		} else {
			superPayListener.onFail(UNPAID_REASON);
		}
	}

	@Override
	protected void logoutOfThird(Activity activity, SuperLogoutListener superLogoutListener) {
		if (need_exit_dialog) {
			superLogoutListener.onGamePopExitDialog();
		} else {
			superLogoutListener.onGameExit();
		}
	}

	@Override
	protected void exitOfThird(Activity activity) {}

	@Override
	protected boolean setDefaultIsHasPlatform() { return false; }

	@Override
	protected void switchAccountOfThird(Activity activity) {
		mLoginListener.onSwitchAccountSuccess(newGuest());
	}

	@Override
	protected void enterPlatformOfThird(Activity activity) {}

	@Override
	protected void collectDataOfThird(Activity activity, CollectInfo superInfo) {}

	@Override
	protected void onCreateOfThird(Context context) {}

	@Override
	protected void onPauseOfThird(Context context) {}

	@Override
	protected void onStopOfThird(Context context) {}

	@Override
	protected void onResumeOfThird(Context context) {}

	@Override
	protected void onDestroyOfThird(Context context) {}

	@Override
	protected void onStartOfThird(Context context) {}

	@Override
	protected void onRestartOfThird(Context context) {}

	@Override
	protected void onNewIntentOfThird(Context context, Intent intent) {}

	@Override
	protected boolean setDefaultNeedExitDialog() { return true; }

	@Override
	protected String getThirdName() { return "guest"; }

	@Override
	protected String getThirdSDKVersion() { return "stand-in"; }

	@Override
	protected boolean isHasShareBoardOfThird() { return false; }

	@Override
	protected void enterShareBoardViewOfThird(Context activityContext, int ServerId, String customInfo,
			SuperShareListener superShareListener) {}

	@Override
	protected boolean isHasThirdNearbyUserOfThird() { return false; }

	@Override
	protected void entryThirdNearbyUserOfThird(Context spContext, SuperNearbyUserListener superNearbyUserListener) {}

	@Override
	protected void registerShareShakeOfThird(Context activityContext, int ServerId, String customInfo,
			SuperShareListener superShareListener) {}

	@Override
	protected void unregisterShareShakeOfThird(Context activityContext) {}

	@Override
	protected void setSharePicOfThird(Bitmap bitmap) {}

	@Override
	protected void setQQSharePicOfThird(String url) {}

	@Override
	protected void setShareContentOfThird(String content) {}
}
