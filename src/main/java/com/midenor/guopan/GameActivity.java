/*
 * Connects messages from the game engine, carried as MsgDataStruct key/value maps, to the
 * SuperPlatform SDK for init, login, account switch, payment, role data upload and logout, and
 * sends each result back through sendMsgToUnity under a fixed event name. Calls and results meet
 * through shared state: login callbacks write the static user fields that the response builders
 * read, and sdkPay stores a count that its callbacks echo. Three flags order init and login:
 * onAppStart starts init, and sdkLogin reaches the SDK only after init has succeeded. Each
 * lifecycle callback calls super and then passes the event to the SDK.
 */
package com.midenor.guopan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.midenor.core.CActivity;
import com.midenor.core.CProgressDialog;
import com.midenor.core.CToast;
import com.midenor.core.Logger;
import com.midenor.core.MsgDataStruct;

public class GameActivity extends CActivity {

	private static final String Url = "324654";
	protected static final String AppID = "YOUR_APP_ID";
	private static final String PackeId = "174851";

	/**
	 * These fields are static, so every GameActivity instance shares the values from the last
	 * login or switch callback. respSdkLogin sends whatever they hold, so a failed or cancelled
	 * login reports the earlier user's values, or the ""/"0" defaults if nobody has logged in.
	 */
	private static int channelId = 0;
	private static String userid = ""; // 登陆UserId
	private static String token = ""; // 登陆用户的token
	private static String areaId = "0"; // 区服ID
	private static final String SignKey = "YOUR_SIGN_KEY";
	private CProgressDialog progress; // 进度条
	private CToast mToast;
	private AlertDialog alert;

	/**
	 * is_init_doing stops a second init while one is pending, is_init_success lets sdkLogin call
	 * the SDK, and is_req_login marks a login that init success should replay.
	 */
	private boolean is_init_success = false;
	private boolean is_init_doing = false;
	private boolean is_req_login = false;
	/**
	 * Set by sdkPay and echoed by respSdkPay. A second sdkPay made before the first one's callback
	 * overwrites it, so the earlier payment's response carries the newer count.
	 */
	private int mTotalCount = 0;

	/**
	 * This shows a modal AlertDialog with one positive button, not a Toast, and keeps it in alert.
	 */
	private void showToastAndBtn(final String info, final String btn, final DialogInterface.OnClickListener listener) {
		alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(info).setPositiveButton(btn, listener).show();
	}

	private void showToast(String msg) {
		Logger.Log(msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 初始化
	 */
	public void sdkInit() {
		// An init still running is not started again; its success replays a waiting login.
		if (is_init_doing) return;
		// The flag is set before init is called so a repeat call returns early, and both onSuccess
		// and onFail clear it.
		is_init_doing = true;
		// 自定义参数
		InitInfo initInfo = new InitInfo();

		initInfo.setAppId(AppID);
		initInfo.setSignKey(SignKey);
		initInfo.setPacketid(PackeId);

		SuperPlatform.getInstance().init(this, initInfo,
				new SuperInitListener() {

					@Override
					public void onSuccess() {

						Logger.Log("sdkInit success");
						is_init_doing = false;
						is_init_success = true;
						if (is_req_login) {
							// sdkLogin never reads its argument, so passing null is harmless here.
							sdkLogin(null);
						}

					}

					@Override
					public void onFail(String msg) {

						is_init_doing = false;
						is_init_success = false;

						Logger.Log("sdkInit false");
						// The only button ends the process with System.exit(0), so after a failed
						// init there is no in-app retry path.
						showToastAndBtn("初始化失败，请重启客户端。", "确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										System.exit(0);
									}
								});

					}

				});
	}

	public void sdkLogin(final MsgDataStruct data) {

		// Set before the init check so both branches leave the request pending. Only the success
		// and switch callbacks clear it; onLoginFail and onLoginCancel leave it true.
		is_req_login = true;

		if (is_init_success) {
			Logger.Log("----------------------------sdkLogin-->>>>>>:"+mInstanceID);
			SuperPlatform.getInstance().login(this, new SuperLoginListener() {
				@Override
				public void onLoginSuccess(SuperLogin userInfo) {

					showToast("登录 成功");
					is_req_login = false;

					userid = userInfo.getOpenid().toString();
					token = userInfo.getToken().toString();

					// channelId and areaId change only on a plain login success.
					// onSwitchAccountSuccess updates openid and token but keeps these values from
					// the earlier login.
					channelId = SuperPlatform.getInstance().getTpUid();
					areaId = userInfo.getAreaId();

					// 响应登陆成功
					respSdkLogin(0, userInfo.getSign());

				}

				@Override
				public void onLoginFail(String message) {

					showToast("登入失败  : " + message);
					// Failure and cancel both report retcode 100 with an empty sign, so the
					// receiver cannot tell them apart.
					respSdkLogin(100, "");

				}

				@Override
				public void onLoginCancel() {

					showToast("取消登入");
					respSdkLogin(100, "");

				}

				@Override
				public void onNoticeGameToSwitchAccount() {

					is_req_login = false;
					// A switch the SDK asks the game to perform is reported as type "1" with no
					// user data. A finished switch comes back as type "2" from
					// respSDKSwitchAccount.
					respGameSwitchAccount(0);
				}

				@Override
				public void onSwitchAccountSuccess(SuperLogin userInfo) {

					is_req_login = false;
					userid = userInfo.getOpenid().toString();
					token = userInfo.getToken().toString();

					respSDKSwitchAccount(0, userInfo.getSign());
				}
			});

		} else {
			// A login request made before init succeeds starts init, unless an init is running.
			// Only the flag carries the request forward.
			showToast("正在初始化，请稍后重试");
			sdkInit();
		}

	}

	/**
	 * Returns -1 when parsing fails and logs the caller tag. For example, "" and null both throw
	 * NumberFormatException and give -1, while "12" gives 12. A real value of -1 cannot be told
	 * apart from a failure.
	 */
	private int StringToInt(String string_value, String Calling_target) {
		int res = -1;
		try {
			res = Integer.parseInt(string_value);
		} catch (Exception e) {
			Logger.Log(Calling_target + " use StringToInt--->>value : "
					+ string_value + "--Exception.msg :" + e.getMessage());
		}

		return res;
	}

	/***
	 * 上传角色数据
	 * 
	 * @param msgData
	 */
	public void sdkCollectData(final MsgDataStruct msgData) {
		Logger.Log("----------------------------sdkCollectData-----------------\n");
		Logger.Log(msgData.serialize());

		// Missing keys become "", so dataType and rolelevel then reach CollectInfo as -1.
		String dataType = msgData.getValue("dataType", "");
		String serverid = msgData.getValue("serverid", "");
		String servername = msgData.getValue("servername", "");
		String roleid = msgData.getValue("roleid", "");
		String rolename = msgData.getValue("rolename", "");
		String rolelevel = msgData.getValue("rolelevel", "");
		String extend = msgData.getValue("extend", "");

		CollectInfo collectinfo = new CollectInfo();
		collectinfo.setDataType(StringToInt(dataType, "sdkCollectData dataType"));
		collectinfo.setServerid(serverid);
		collectinfo.setServername(servername);
		collectinfo.setRoleid(roleid);
		collectinfo.setRolename(rolename);
		collectinfo.setRoleLevel(StringToInt(rolelevel,
				"sdkCollectData rolelevel"));
		collectinfo.setExtend(extend);

		SuperPlatform.getInstance()
				.collectData(GameActivity.this, collectinfo);
	}

	/***
	 * 支付
	 * 
	 * @param msgData
	 */
	public void sdkPay(final MsgDataStruct msgData) {
		Logger.Log("----------------------------sdkPay-----------------\n");
		Logger.Log(msgData.serialize());

		String stallsId = msgData.getValue("stallsId", "");
		// Only price is parsed with Float.parseFloat outside StringToInt. "6.00" gives 6.0f, but a
		// non-numeric price throws NumberFormatException out of sdkPay before the SDK is called
		// and before any response is sent.
		String price = msgData.getValue("price", "0");
		String serverId = msgData.getValue("serverId", "");
		String productName = msgData.getValue("productName", "");
		String productNumber = msgData.getValue("productNumber", "");
		String order = msgData.getValue("order", "");

		// A missing totalCount defaults to "0" and gives 0, while a non-numeric value gives -1.
		mTotalCount = StringToInt(msgData.getValue("totalCount", "0"),
				"totalCount");

		PayInfo payinfo = new PayInfo();
		payinfo.setPrice(Float.parseFloat(price));
		payinfo.setServerId(serverId);
		payinfo.setProductName(productName);
		payinfo.setProductNumber(StringToInt(productNumber,
				"webCallBack productNumber"));
		payinfo.setCutsomInfo(order);

		SuperPlatform.getInstance().pay(GameActivity.this, payinfo,
				new SuperPayListener() {
					// Result codes are 100 for a failure with the SDK message, 0 for complete and
					// -1 for cancel. Each response also carries mTotalCount.
					public void onFail(String message) {
						respSdkPay(100, message);
					}

					public void onComplete() {
						respSdkPay(0, "");
					}

					public void onCancel() {
						respSdkPay(-1, "");
					}

				});
	}

	/***
	 * 切换帐号
	 * 
	 * @param msgData
	 */
	public void sdkSwitch(final MsgDataStruct msgData) {
		Logger.Log("----------------------------sdkSwitch-----------------\n");
		// No listener is passed here. The shown code handles switch results only in the switch
		// callbacks of the listener registered by sdkLogin.
		SuperPlatform.getInstance().switchAccount(GameActivity.this);
	}

	/***
	 * 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SuperPlatform.getInstance().onCreate(this);
		Logger.Log("onCreate -->>>>>>:" + mInstanceID);
	}

	@Override
	protected void onAppStart(){
		Logger.Log("onAppStart --- Ver ---- 2.019");
		// The instance is registered before sdkInit, so init starts once per onAppStart. A repeat
		// call during a pending init returns early.
		setObjectInstance(this);
        progress = new CProgressDialog();
        sdkInit();
	}
	
	@Override
	protected void onStart() {
		Logger.Log("onStart-->>>>>>:" + mInstanceID);
		super.onStart();
		SuperPlatform.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		Logger.Log("onResume-->>>>>>:" + mInstanceID);
		super.onResume();
		SuperPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		Logger.Log("onPause-->>>>>>:" + mInstanceID);
		super.onPause();
		SuperPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		Logger.Log("onStop-->>>>>>:" + mInstanceID);
		super.onStop();
		SuperPlatform.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		Logger.Log("onDestroy-->>>>>>:" + mInstanceID);
		super.onDestroy();
		SuperPlatform.getInstance().onDestroy(this);
		// After this instance is torn down, a secondary instance hands the SDK the main instance
		// through onCreate, so later SDK calls use an activity that is still alive.
		if (!IsMainInstance()) {
			Logger.Log("Set SDK onCreate to Main Activity :" + mInstanceID);
			SuperPlatform.getInstance().onCreate(GetMainInstance());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.Log("onNewIntenth-->>>>>>:" + mInstanceID);
		super.onNewIntent(intent);
		SuperPlatform.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.Log("onActivityResult-->>>>>>:" + mInstanceID);
		super.onActivityResult(requestCode, resultCode, data);
		SuperPlatform.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SuperPlatform.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onRestart() {
		Logger.Log("onRestart-->>>>>>:" + mInstanceID);
		super.onRestart();
		SuperPlatform.getInstance().onRestart(this);
	}

	private void showGameExitView() {
		// The dialog is built on the UI thread because this runs from an SDK logout callback.
		// setCancelable(false) means only the two buttons can close it.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
				dialog.setTitle("提示")
						.setCancelable(false)
						.setMessage("您确定要退出游戏吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The SDK exit comes before exitGame because exitGame ends
										// the process with System.exit(0).
										SuperPlatform.getInstance().exit(
												GameActivity.this);
										GameActivity.this.exitGame();
									}
								})
						.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
	}

	/**
	 * The SDK chooses between two paths: onGamePopExitDialog asks the game to show its own confirm
	 * dialog, and onGameExit exits at once.
	 */
	public void sdkLogout(MsgDataStruct msgData) {
		// 游戏退出
		SuperPlatform.getInstance().logout(GameActivity.this,
				new SuperLogoutListener() {
					@Override
					public void onGamePopExitDialog() {

						showGameExitView();
					}

					@Override
					public void onGameExit() {

						SuperPlatform.getInstance()
								.exit(GameActivity.this);
						GameActivity.this.exitGame();
					}
				});
	}

	public void sdkQuit(MsgDataStruct msgData) {
		// Quit and logout take the same path, and the message argument is ignored.
		sdkLogout(msgData);
	}

	private void exitGame() {
		finish();
		// finish alone would only close this activity, while System.exit(0) stops the whole
		// process.
		System.exit(0);
	}

	// 返回sdk登陆状态 retcode登陆状态，0为登陆成功,否则为登陆失败
	protected void respSdkLogin(int retcode, String sign) {
		MsgDataStruct msgdata = new MsgDataStruct();
		// Integers are turned into strings by concatenating with "", because the message stores
		// strings only. For example, retcode 0 becomes "0".
		msgdata.setValue("retcode", "" + retcode);
		msgdata.setValue("openid", userid);
		msgdata.setValue("token", token);
		msgdata.setValue("extra", sign);
		msgdata.setValue("channelId", "" + channelId);
		msgdata.setValue("areaId", areaId);
		msgdata.setValue("appId", AppID);
		sendMsgToUnity("E_SDK_LOGIN_RESPONSE", msgdata);

	}

	protected void respGameSwitchAccount(int retcode) {
		MsgDataStruct msgdata = new MsgDataStruct();
		msgdata.setValue("retcode", "" + retcode);
		// This sends type "1" with only retcode, which means the game should start the switch
		// itself.
		msgdata.setValue("type", "1");
		sendMsgToUnity("E_SDK_SWITCH_ACCOUNT_RESPONSE", msgdata);
	}

	// 返回切换 成功与否retcode 0为切换成功 其它为失败
	protected void respSDKSwitchAccount(int retcode, String sign) {
		MsgDataStruct msgdata = new MsgDataStruct();
		msgdata.setValue("retcode", "" + retcode);
		// This sends type "2" with the new openid and token. channelId and areaId are not
		// included, unlike the login response.
		msgdata.setValue("type", "2");
		msgdata.setValue("openid", userid);
		msgdata.setValue("token", token);
		msgdata.setValue("extra", sign);
		sendMsgToUnity("E_SDK_SWITCH_ACCOUNT_RESPONSE", msgdata);
	}

	// 返回SDK支付状态
	protected void respSdkPay(int retcode, String msg) {
		MsgDataStruct msgdata = new MsgDataStruct();
		msgdata.setValue("retcode", "" + retcode);
		// The count comes from the most recent sdkPay call, not from the payment this callback
		// belongs to.
		msgdata.setValue("count", "" + mTotalCount);
		msgdata.setValue("msg", msg);
		sendMsgToUnity("E_SDK_PAY_RESPONSE", msgdata);
	}

}
