// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.openinternal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;

/**
 * What the service asks of each channel.
 */
public abstract class SdkOfThirdPartner {
	public abstract int getThirdPartnerId();
	public abstract String getThirdPartnerName();
	public abstract boolean isSupportFloat();
	public abstract void init(Activity activity, InitInfo info, SuperInitListener listener);
	public abstract void login(Activity activity, SuperLoginListener listener);
	public abstract void pay(Activity activity, PayInfo info, SuperPayListener listener);
	public abstract void logout(Activity activity, SuperLogoutListener listener);
	public abstract void exit(Activity activity);
	public abstract boolean isHasSwitchAccount();
	public abstract void switchAccount(Activity activity);
	public abstract boolean isHasPlatform();
	public abstract void enterPlatform(Activity activity);
	public abstract void collectData(Activity activity, CollectInfo info);
	public abstract void onCreate(Context context);
	public abstract void onPause(Context context);
	public abstract void onStop(Context context);
	public abstract void onResume(Context context);
	public abstract void onDestroy(Context context);
	public abstract void onStart(Context context);
	public abstract void onRestart(Context context);
	public abstract void onNewIntent(Context context, Intent intent);
	public abstract boolean isHasShareBoard();
	public abstract void enterShareBoardView(Context context, int serverId, String customInfo, SuperShareListener listener);
	public abstract boolean isHasThirdNearbyUser();
	public abstract void entryThirdNearbyUser(Context context, SuperNearbyUserListener listener);
	public abstract void registerShareShake(Context context, int serverId, String customInfo, SuperShareListener listener);
	public abstract void unregisterShareShake(Context context);
	public abstract void setSharePic(Bitmap bitmap);
	public abstract void setQQSharePic(String url);
	public abstract void setShareContent(String content);
}
