/*
 * Adapts a third-party channel SDK to the SdkOfThirdPartner interface. Each public entry point
 * logs its inputs, checks the listener, activity and init state where relevant, then hands off to
 * one abstract *OfThird hook that a concrete subclass implements. Init, login, pay, logout, exit,
 * switch-account and platform calls are posted to the UI thread with runOnUiThread. Lifecycle,
 * data-collection and share calls run on the caller's thread. onCreate is the only caller of
 * initFlags, which sets the switch-account, platform and exit-dialog flags from manifest meta-data
 * and turns local logging on or off from a flag file. init stores the ResponseInit that pay later
 * reads, and login and pay stop while isInitSuc is false.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.mibetia.supersdk.channel.utils.ManifestInfo;
import cn.mibetia.supersdk.channel.utils.StorageUtil;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperCode;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.openinternal.SdkOfThirdPartner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class BaseThirdSDK extends SdkOfThirdPartner {

	public static final String TAG = "SuperThirdSdk";

	/**
	 * Gate for login and pay. In this class init only ever sets it to false, on a null listener or
	 * activity, so a subclass has to set it true before login or pay can reach their hooks.
	 */
	protected boolean isInitSuc;

	/**
	 * Filled by a cast of InitInfo.getObject() in init and null until init passes its listener and
	 * activity checks; pay reads its custom-amount flag only for logging.
	 */
	protected ResponseInit responseInit;
	/**
	 * These initializers call abstract hooks, so by Java rules they run during this constructor,
	 * before any subclass field initializers; initFlags later recomputes all three values from
	 * manifest meta-data.
	 */
	protected boolean isHasSwitchAccount = setDefaultIsHasSwitchAccount();
	protected boolean isHasPlatform = setDefaultIsHasPlatform();
	protected boolean need_exit_dialog = setDefaultNeedExitDialog();

	/**
	 * Set by every login call that has a non-null listener, even one that then fails on a null
	 * activity or missing init, so a subclass can report later login events to the last caller.
	 */
	protected SuperLoginListener mLoginListener;

	protected abstract int getThirdCPType();

	protected abstract boolean isThirdSupportFloat();

	protected abstract void initOfThird(Activity activity, InitInfo superInfo,
			SuperInitListener superInitListener);

	/**
	 * Default for the switch-account flag; it also picks the parsing rule in initFlags, where a
	 * true default is disabled only by "false" and a false default enabled only by "true".
	 */
	protected abstract boolean setDefaultIsHasSwitchAccount();

	/**
	 * Subclass counterpart of initFlags, reached only through onCreate and run after the base
	 * flags are set.
	 */
	protected abstract void initFlagsOfThird(Context context);

	protected abstract void loginOfThird(Activity activity,
			SuperLoginListener superLoginListener);

	protected abstract void payOfThird(Activity activity, PayInfo superPayInfo,
			SuperPayListener superPayListener);

	protected abstract void logoutOfThird(Activity activity,
			SuperLogoutListener superLogoutListener);

	protected abstract void exitOfThird(Activity activity);

	/**
	 * Default for the platform flag, with the same dual role in initFlags as the switch-account
	 * default.
	 */
	protected abstract boolean setDefaultIsHasPlatform();

	protected abstract void switchAccountOfThird(Activity activity);

	protected abstract void enterPlatformOfThird(Activity activity);

	protected abstract void collectDataOfThird(Activity activity,
			CollectInfo superInfo);

	protected abstract void onCreateOfThird(Context context);

	protected abstract void onPauseOfThird(Context context);

	protected abstract void onStopOfThird(Context context);

	protected abstract void onResumeOfThird(Context context);

	protected abstract void onDestroyOfThird(Context context);

	protected abstract void onStartOfThird(Context context);

	protected abstract void onRestartOfThird(Context context);

	protected abstract void onNewIntentOfThird(Context context, Intent intent);

	/**
	 * Default for need_exit_dialog, with the same dual role in initFlags as the other two
	 * defaults.
	 */
	protected abstract boolean setDefaultNeedExitDialog();

	protected abstract String getThirdName();

	protected abstract String getThirdSDKVersion();

	/**
	 * Not cached: isHasShareBoard asks it on every call, and enterShareBoardView uses that answer
	 * as its gate.
	 */
	protected abstract boolean isHasShareBoardOfThird();

	protected abstract void enterShareBoardViewOfThird(
			Context activityContext, int ServerId, String customInfo,
			SuperShareListener superShareListener);

	/**
	 * Asked on every isHasThirdNearbyUser call and used to gate entryThirdNearbyUser.
	 */
	protected abstract boolean isHasThirdNearbyUserOfThird();

	protected abstract void entryThirdNearbyUserOfThird(Context spContext,
			SuperNearbyUserListener superNearbyUserListener);

	protected abstract void registerShareShakeOfThird(Context activityContext,
			int ServerId, String customInfo, SuperShareListener superShareListener);

	protected abstract void unregisterShareShakeOfThird(Context activityContext);
	
	protected abstract void setSharePicOfThird(Bitmap bitmap);
	
	protected abstract void setQQSharePicOfThird(String url);
	
	protected abstract void setShareContentOfThird(String content);
	

	@Override
	public int getThirdPartnerId() {
		return getThirdCPType();
	}

	@Override
	public String getThirdPartnerName() {
		return getThirdName();
	}

	@Override
	public boolean isSupportFloat() {
		return isThirdSupportFloat();
	}

	@Override
	public void init(final Activity activity, final InitInfo superInfo,
			final SuperInitListener superInitListener) {

		// superInfo must be non-null, because the logging below dereferences it before any check
		// runs.
		Log.i(TAG, "======= init =======");
		LogUtil.d(TAG, "init activity = " + activity);
		LogUtil.d(TAG, "init initInfo = " + superInfo);
		LogUtil.d(TAG, "init superInitListener = " + superInitListener);
		LogUtil.d(TAG, "init appId = " + superInfo.getAppId());
		// Only "null" or "***" is written for the sign key, never its value.
		LogUtil.d(TAG, "init signKey = " + (superInfo.getSignKey() == null ? "null" : "***"));
		LogUtil.d(TAG, "init packetId = " + superInfo.getPacketid());
		LogUtil.d(TAG, "init debugMode = " + superInfo.getDebugMode());

		// With no listener there is nothing to report to, so this case only logs and returns.
		if (superInitListener == null) {
			isInitSuc = false;
			LogUtil.e(TAG, "init : listener is null!");
			return;
		}

		// The activity is checked after the listener so the failure can be reported through it,
		// with a reason from SuperCode.getReason.
		if (activity == null) {
            isInitSuc = false;
			superInitListener.onFail(SuperCode.getReason(114));
			LogUtil.e(TAG, "init : callback onFail --- 初始化失败: activity is null!");
			return;
		}
		
		// Stored before the hook is posted so initOfThird and later pay calls can read it; the
		// cast throws ClassCastException if getObject returns another type.
		responseInit = (ResponseInit) superInfo.getObject();
		
		// initOfThird runs later on the UI thread, so init returns before the third-party init
		// finishes and the outcome reaches the caller only through the listener.
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// ===================override==============================================
				initOfThird(activity, superInfo, superInitListener);

                LogUtil.i(TAG, "======= init done =======");
				// ===================override==============================================
			}
		});

	}

	@Override
	public void login(final Activity activity,
			final SuperLoginListener superLoginListener) {

		Log.i(TAG, "======= login =======");
		LogUtil.d(TAG, "login : activity = " + activity);
		LogUtil.d(TAG, "login : listener = " + superLoginListener);

		// The order is listener, then activity, then init state; only a missing listener ends
		// without any callback.
		if (superLoginListener == null) {
			LogUtil.e(TAG, "login : listener is null!");
			return;
		}

		mLoginListener=superLoginListener;
		if (activity == null) {
            superLoginListener
                    .onLoginFail(SuperCode.getReason(115));
			LogUtil.e(TAG, "login : callback onLoginFail --- 登录失败 : activity is null!");
			return;
		}

		// Because this comes after the activity check, a null activity is reported even when init
		// has not succeeded.
		if(!isInitSuc) {
            superLoginListener
                    .onLoginFail(SuperCode.getReason(114));
			LogUtil.e(TAG, "login : callback onLoginFail --- 登录失败 : SDK未初始化!");
			return;
		}
		
		// Posted to the UI thread, so the result arrives later through the listener, not on
		// return.
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// ===================override==============================================
				loginOfThird(activity, superLoginListener);
				LogUtil.i(TAG, "======= login done =======");
				// ===================override==============================================
			}
		});

	}

	@Override
	public void pay(final Activity activity, final PayInfo payInfo,
			final SuperPayListener superPayListener) {
		Log.i(TAG, "======= pay =======");

		LogUtil.d(TAG, "pay:activity = " + activity);
		LogUtil.d(TAG, "pay:payInfo = " + payInfo);
		LogUtil.d(TAG, "pay:listener = " + superPayListener);

		// payInfo is dereferenced before any null check. A flag of 1 is logged as non-fixed amount,
		// and any other value, or no init answer yet, as fixed amount.
		LogUtil.e(
				TAG,
				"pay:  "
						+ (responseInit != null && responseInit.getCustomamtflag() == 1 ? "非固定金额(CustomamtFlag=1)"
								: "固定金额(CustomamtFlag=0)"));
		LogUtil.d(TAG, "pay : price(CP传入): " + payInfo.getPrice());
		LogUtil.d(TAG, "pay : ProductName(CP传入): " + payInfo.getProductName());
		LogUtil.d(TAG, "pay : ProductNumber(CP传入): " + payInfo.getProductNumber());
		LogUtil.d(TAG, "pay : ServerId(CP传入): " + payInfo.getServerId());
		LogUtil.d(TAG, "pay : CutsomInfo(CP传入): " + payInfo.getCutsomInfo());

		// The checks follow login's order, but pay does not keep the listener in a field.
		if (superPayListener == null) {
			LogUtil.e(TAG, "pay : listener is null!");
			return;
		}

		if (activity == null) {
			superPayListener.onFail(SuperCode.getReason(109));
			LogUtil.e(TAG, "pay : callback onFail --- 支付失败: activity is null!");
			return;
		}

		// A failed or not-yet-finished init stops the payment here, before payOfThird is posted.
		if(!isInitSuc) {
			superPayListener.onFail(SuperCode.getReason(114));
			LogUtil.e(TAG, "pay : callback onFail --- 支付失败: SDK未初始化!");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// ===================override==============================================
				payOfThird(activity, payInfo, superPayListener);
				LogUtil.i(TAG, "======= pay done =======");
				// ===================override==============================================
			}
		});

	}

	@Override
	public void logout(final Activity activity,
			final SuperLogoutListener superLogoutListener) {
		Log.i(TAG, "======= logout =======");

		LogUtil.d(TAG, "logout : activity = " + activity);
		LogUtil.d(TAG, "logout : listener = " + superLogoutListener);

		// Unlike login and pay, logout does not check init state, and a null activity is only
		// logged: the listener gets no callback.
		if (superLogoutListener == null) {
			LogUtil.e(TAG, "logout : listener is null!");
			return;
		}

		if (activity == null) {
			LogUtil.e(TAG, "logout : act is null!");
			return;
		}

		activity.runOnUiThread(new Runnable() {

			public void run() {
				// ===================override==============================================
				logoutOfThird(activity,superLogoutListener);

				LogUtil.i(TAG, "======= logout done =======");
				// ===================override==============================================
			}
		});

	}

	@Override
	public void exit(final Activity activity) {
		Log.i(TAG, "======= exit =======");
		LogUtil.d(TAG, "exit : activity = " + activity);

		// Exit takes no listener and does not check init; a null activity only logs.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				public void run() {
					// ===================override==============================================
					exitOfThird(activity);
					LogUtil.i(TAG, "======= exit done =======");
					// ===================override==============================================
				}
			});
		} else {
			LogUtil.e(TAG, "exit : act is null!");
		}
	}

	/**
	 * Returns the value initFlags computed; before onCreate it still holds the subclass default
	 * from construction.
	 */
	@Override
	public boolean isHasSwitchAccount() {
		Log.i(TAG, "======= isHasSwitchAccount : " + isHasSwitchAccount + " =======");
		return isHasSwitchAccount;
	}

	@Override
	public void switchAccount(final Activity activity) {
		Log.i(TAG, "======= switchAccount =======");
		LogUtil.d(TAG, "switchAccount activity = " + activity);

		// A disabled flag and a null activity both end with only a log line, and the caller gets
		// no signal either way.
		if (isHasSwitchAccount) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {

					public void run() {
						// ===================override==============================================
						switchAccountOfThird(activity);

						LogUtil.i(TAG, "======= switchAccount done =======");
						// ===================override==============================================
					}
				});
			} else {
				LogUtil.e(TAG, "switchAccount : act is null!");
			}
		} else {
			LogUtil.i(TAG, "switchAccount : 关闭切换账号...");
		}
	}

	@Override
	public boolean isHasPlatform() {
		Log.i(TAG, "======= isHasPlatform : " + isHasPlatform + " =======");
		return isHasPlatform;
	}

	@Override
	public void enterPlatform(final Activity activity) {
		Log.i(TAG, "======= enterPlatform =======");
		LogUtil.d(TAG, "enterPlatform activity = " + activity);

		// Same two-step gate as switchAccount, using the platform flag set in initFlags.
		if (isHasPlatform) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {

					public void run() {
						// ===================override==============================================
						enterPlatformOfThird(activity);
						LogUtil.i(TAG, "======= enterPlatform done =======");
						// ===================override==============================================
					}
				});
			} else {
				LogUtil.e(TAG, "enterPlatform : act is null!");
			}
		} else {
			LogUtil.i(TAG, "enterPlatform : 关闭用户中心...");
		}

	}

	@Override
	public void collectData(final Activity activity, final CollectInfo superInfo) {
		Log.i(TAG, "======= collectData =======");
		LogUtil.d(TAG, "collectData activity = " + activity);
		LogUtil.d(TAG, "collectData collectInfo = " + superInfo);

        // Runs on the caller's thread with no null checks: superInfo is dereferenced by the
        // logging, and activity goes to the hook even if null.
        LogUtil.d(TAG, "collectData serverId = " + superInfo.getServerid());
        LogUtil.d(TAG, "collectData serverName = " + superInfo.getServerName());
		// Any data type other than 1 is labelled as 2, so a value of 3 would be logged as 2.
		LogUtil.e(TAG, "collectData dataType = "
				+ (superInfo.getDataType() == 1 ? "1 (角色登录)"
						: "2 (角色创建)"));
		LogUtil.d(TAG, "collectData roleId = " + superInfo.getRoleId());
		LogUtil.d(TAG, "collectData roleName = " + superInfo.getRolename());
		LogUtil.d(TAG, "collectData roleLevel = " + superInfo.getRoleLevel());
		LogUtil.d(TAG, "collectData extend = " + superInfo.getExtend());
		// ===================override==============================================
		collectDataOfThird(activity, superInfo);
		LogUtil.i(TAG, "======= collectData done =======");
		// ===================override==============================================
	}

	@Override
	public void onCreate(final Context context) {
		Log.i(TAG, "======= onCreate =======");
		Log.d(TAG, "onCreate Context = " + context);
		Log.i(TAG, "第三方SDK版本号:\t" + getThirdSDKVersion());
		// ===================override==============================================
		initFlags(context);
		onCreateOfThird(context);
		// ===================override==============================================

		Log.i(TAG, "======= onCreate done =======");
	}

	@Override
	public void onPause(final Context context) {
		Log.i(TAG, "======= onPause =======");
		// The lifecycle forwarders from here to onNewIntent call their hook synchronously on the
		// caller's thread and pass the Context through without checks.
		LogUtil.d(TAG, "onPause Context = " + context);
		// ===================override==============================================
		onPauseOfThird(context);
		// ===================override==============================================
		LogUtil.i(TAG, "======= onPause done =======");
	}

	@Override
	public void onStop(final Context context) {
		Log.i(TAG, "======= onStop =======");
		LogUtil.d(TAG, "onStop Context = " + context);
		// ===================override==============================================
		onStopOfThird(context);
		// ===================override==============================================
		LogUtil.i(TAG, "======= onStop done =======");
	}

	@Override
	public void onResume(final Context context) {
		Log.i(TAG, "======= onResume =======");
		LogUtil.d(TAG, "onResume Context = " + context);
		// ===================override==============================================
		onResumeOfThird(context);
		// ===================override==============================================
		LogUtil.i(TAG, "======= onResume done =======");
	}

	@Override
	public void onDestroy(final Context context) {
		Log.i(TAG, "======= onDestroy =======");
		LogUtil.d(TAG, "onDestroy Context = " + context);

		// ===================override==============================================
		onDestroyOfThird(context);
		// ===================override==============================================

		LogUtil.i(TAG, "======= onDestroy done =======");
	}

	@Override
	public void onStart(final Context context) {
		Log.i(TAG, "======= onStart =======");
		LogUtil.d(TAG, "onStart Context = " + context);
		// ===================override==============================================
		onStartOfThird(context);
		// ===================override==============================================
		LogUtil.i(TAG, "======= onStart done =======");
	}

	@Override
	public void onRestart(final Context context) {
		Log.i(TAG, "======= onRestart =======");
		LogUtil.d(TAG, "onRestart Context = " + context);
		// ===================override==============================================
		onRestartOfThird(context);
		// ===================override==============================================
		LogUtil.i(TAG, "======= onRestart done =======");
	}

	@Override
	public void onNewIntent(final Context context, final Intent intent) {
		Log.i(TAG, "======= onNewIntent =======");
		LogUtil.d(TAG, "onNewIntent Context = " + context);
		// ===================override==============================================
		onNewIntentOfThird(context, intent);
		// ===================override==============================================
		LogUtil.i(TAG, "======= onNewIntent done =======");
	}

	@Override
	public boolean isHasShareBoard() {
		// The hook is called twice, once for this log line and once for the return value.
		Log.i(TAG,
				"======= isHasShareBoard : " + isHasShareBoardOfThird()
						+ " =======");
		return isHasShareBoardOfThird();
	}

	@Override
	public void enterShareBoardView(final Context activityContext,
			final int ServerId, final String customInfo,
			final SuperShareListener superShareListener) {
		Log.i(TAG, "======= enterShareBoardView =======");
		LogUtil.d(TAG, "enterShareBoardView context = " + activityContext);
		LogUtil.d(TAG, "enterShareBoardView superShareListener = "
				+ superShareListener);
		LogUtil.d(TAG, "enterShareBoardView serverId = " + ServerId);
		LogUtil.d(TAG, "enterShareBoardView customInfo = " + customInfo);
		// Runs on the caller's thread. When there is no share board nothing is called and the
		// listener gets no callback.
		if (this.isHasShareBoard()) {
			// ===================override==============================================
			enterShareBoardViewOfThird(activityContext, ServerId, customInfo,
					superShareListener);
			// ===================override==============================================
		}
		LogUtil.i(TAG, "======= enterShareBoardView done =======");
	}

	@Override
	public boolean isHasThirdNearbyUser() {
		Log.i(TAG,
				"======= isHasThirdNearbyUser : "
						+ isHasThirdNearbyUserOfThird() + " =======");
		return isHasThirdNearbyUserOfThird();
	}

	@Override
	public void entryThirdNearbyUser(final Context spContext,
			final SuperNearbyUserListener superNearbyUserListener) {
		Log.i(TAG, "======= entryThirdNearbyUser =======");
		LogUtil.d(TAG, "entryThirdNearbyUser context = " + spContext);
		LogUtil.d(TAG, "entryThirdNearbyUser superNearbyUserListener = "
				+ superNearbyUserListener);
		// Same gate pattern as enterShareBoardView; when the nearby-user feature is absent the
		// listener is never called.
		if (this.isHasThirdNearbyUser()) {
			// ===================override==============================================
			entryThirdNearbyUserOfThird(spContext, superNearbyUserListener);
			// ===================override==============================================
		}
		LogUtil.i(TAG, "======= entryThirdNearbyUser done =======");
	}

	@Override
	public void registerShareShake(final Context activityContext,
			final int ServerId, final String customInfo,
			final SuperShareListener superShareListener) {
		Log.i(TAG, "======= registerShareShake =======");
		LogUtil.d(TAG, "registerShareShake context = " + activityContext);
		LogUtil.d(TAG, "registerShareShake superShareListener = "
				+ superShareListener);
		LogUtil.d(TAG, "registerShareShake serverId = " + ServerId);
		LogUtil.d(TAG, "registerShareShake customInfo = " + customInfo);
		// ===================override==============================================
		registerShareShakeOfThird(activityContext, ServerId, customInfo,
				superShareListener);
		// ===================override==============================================
		LogUtil.i(TAG, "======= registerShareShake done =======");

	}

	@Override
	public void unregisterShareShake(final Context activityContext) {
		Log.i(TAG, "======= unregisterShareShake =======");
		LogUtil.d(TAG, "unregisterShareShake context = " + activityContext);
		// ===================override==============================================
		unregisterShareShakeOfThird(activityContext);
		// ===================override==============================================
		LogUtil.i(TAG, "======= unregisterShareShake done =======");
	}
	
	@Override
	public void setSharePic(final Bitmap bitmap) {
		Log.i(TAG, "======= setShareContent =======");
		LogUtil.d(TAG, "setSharePic bitmap = " + bitmap);
		// The share setters pass their argument to the hook unchanged and unchecked.
		setSharePicOfThird(bitmap);
		LogUtil.i(TAG, "======= setShareContent done =======");
	}
	
	@Override
	public void setQQSharePic(final String url) {
		Log.i(TAG, "======= setShareContent =======");
		LogUtil.d(TAG, "setQQSharePic url = " + url);
		setQQSharePicOfThird(url);
		LogUtil.i(TAG, "======= setQQSharePic done =======");
	}

	
	@Override
	public void setShareContent(final String content) {
		Log.i(TAG, "======= setShareContent =======");
		LogUtil.d(TAG, "setShareContent content = " + content);
		setShareContentOfThird(content);
		LogUtil.i(TAG, "======= setQQSharePic done =======");
	}

	/**
	 * Returns the whole asset as one string with line breaks dropped.
	 */
	protected String getPacketID(Context context) {
		String packetID = "";
		try {
			// The lines are joined with no separator, so a file holding "ab" and "cd" on two lines
			// gives "abcd".
			InputStream inputStream = context.getResources().getAssets()
					.open("cw_packetid.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = reader.readLine()) != null) {
				packetID += line;
			}
			reader.close();
		} catch (Exception e) {
			Log.i(TAG, "Could not find cw_packetid.txt");
			packetID = "";
		}
		return packetID;
	}

	protected void initFlags(Context context) {
		Log.i(TAG, "======= initFlags =======");

		// Local debug logging is on only while this flag file exists under StorageUtil's storage
		// directory; otherwise it is switched off.
		File file = new File(StorageUtil.getStorageDir(context),
				"/ewansupersdkv200/Log/outputlog.flag");
		if (file.exists()) {
			LogUtil.setLocalDebuggerFlag(true);
			LogUtil.i(TAG, "找到/ewansupersdkv200/Log/outputlog.flag...显示日志");
		} else {
			LogUtil.setLocalDebuggerFlag(false);
			Log.i(TAG, "/ewansupersdkv200/Log/outputlog.flag not found!");
		}

		// Each flag follows one rule: with a true default only a value equal to "false", ignoring
		// case, disables it; with a false default only "true" enables it. With a true default,
		// "FALSE" gives false and "no" gives true. Any exception from the lookup or the comparison
		// falls back to the default.
		if (setDefaultIsHasSwitchAccount()) {
			try {
				isHasSwitchAccount = !ManifestInfo.getMetaValue(context,
						"SWITCH_ACCOUNT_CONFIG").equalsIgnoreCase("false");
			} catch (Exception e) {
				isHasSwitchAccount = true;
			}
			Log.d(TAG, "meta SWITCH_ACCOUNT_CONFIG (default:true) = "
					+ isHasSwitchAccount);
		} else {
			try {
				isHasSwitchAccount = ManifestInfo.getMetaValue(context,
						"SWITCH_ACCOUNT_CONFIG").equalsIgnoreCase("true");
			} catch (Exception e) {
				isHasSwitchAccount = false;
			}
			Log.d(TAG, "meta SWITCH_ACCOUNT_CONFIG (default:false) = "
					+ isHasSwitchAccount);
		}

		// Same rule for PLATFORM_CONFIG: with a false default, "True" gives true and "1" gives
		// false.
		if (setDefaultIsHasPlatform()) {
			try {
				isHasPlatform = !ManifestInfo.getMetaValue(context,
						"PLATFORM_CONFIG").equalsIgnoreCase("false");
			} catch (Exception e) {
				isHasPlatform = true;
			}
			Log.d(TAG,
					"meta PLATFORM_CONFIG (default:true) = " + isHasPlatform);
		} else {
			try {
				isHasPlatform = ManifestInfo.getMetaValue(context,
						"PLATFORM_CONFIG").equalsIgnoreCase("true");
			} catch (Exception e) {
				isHasPlatform = false;
			}
			Log.d(TAG,
					"meta PLATFORM_CONFIG (default:false) = " + isHasPlatform);
		}

		// Same rule for EXIT_DIALOG_CONFIG: with a true default, "False" gives false and an empty
		// value gives true.
		if (setDefaultNeedExitDialog()) {
			try {
				need_exit_dialog = !ManifestInfo.getMetaValue(context,
						"EXIT_DIALOG_CONFIG").equalsIgnoreCase("false");
			} catch (Exception e) {
				need_exit_dialog = true;
			}
			Log.d(TAG,
					"meta EXIT_DIALOG_CONFIG(default:true) = "
							+ need_exit_dialog);
		} else {
			try {
				need_exit_dialog = ManifestInfo.getMetaValue(context,
						"EXIT_DIALOG_CONFIG").equalsIgnoreCase("true");
			} catch (Exception e) {
				need_exit_dialog = false;
			}
			Log.d(TAG,
					"meta EXIT_DIALOG_CONFIG(default:false) = "
							+ need_exit_dialog);
		}

		// Runs after the three flags and the logging switch are set, so a subclass can read or
		// override any of them.
		initFlagsOfThird(context);

		Log.i(TAG, "======= initFlags done =======");
	}

}
