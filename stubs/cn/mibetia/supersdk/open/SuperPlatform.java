// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mibetia.supersdk.channel.GuestThirdSDK;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.openinternal.SdkOfThirdPartner;

/**
 * The service's entry point: forwards each call to the one channel of this build, GuestThirdSDK.
 */
public class SuperPlatform {

	private static SuperPlatform instance = new SuperPlatform();
	private final SdkOfThirdPartner channel = new GuestThirdSDK();

	public static SuperPlatform getInstance() {
		return instance;
	}

	/**
	 * The service answers init with fixed pay amounts; the channel reads that answer back from
	 * the InitInfo.
	 */
	public void init(Activity activity, InitInfo info, SuperInitListener listener) {
		info.setObject(new ResponseInit(0));
		channel.init(activity, info, listener);
	}

	public void login(Activity activity, SuperLoginListener listener) { channel.login(activity, listener); }

	public int getTpUid() { return channel.getThirdPartnerId(); }

	public void collectData(Activity activity, CollectInfo info) { channel.collectData(activity, info); }

	public void pay(Activity activity, PayInfo info, SuperPayListener listener) { channel.pay(activity, info, listener); }

	public void switchAccount(Activity activity) { channel.switchAccount(activity); }

	public void logout(Activity activity, SuperLogoutListener listener) { channel.logout(activity, listener); }

	public void exit(Activity activity) { channel.exit(activity); }

	public void onCreate(Context context) { channel.onCreate(context); }

	public void onStart(Context context) { channel.onStart(context); }

	public void onRestart(Context context) { channel.onRestart(context); }

	public void onResume(Context context) { channel.onResume(context); }

	public void onPause(Context context) { channel.onPause(context); }

	public void onStop(Context context) { channel.onStop(context); }

	public void onDestroy(Context context) { channel.onDestroy(context); }

	public void onNewIntent(Context context, Intent intent) { channel.onNewIntent(context, intent); }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
