/*
 * Bridges the game engine to a third-party SDK, exposing login, payment, data collection, account
 * switching and logout as public sdk* entry points that take a MsgDataStruct and reply through
 * sendMsgToUnity. Initialization starts in onAppStart, and sdkLogin only reaches the SDK once init
 * has succeeded; a login requested earlier is remembered in is_req_login and replayed from the
 * init success callback. Login results are kept in static fields that respSdkLogin and
 * respSDKSwitchAccount read back. Every Activity lifecycle callback is forwarded to the SDK after
 * the superclass call.
 */
package com.midenor.mhxt;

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


	protected static final String AppID = "YOUR_APP_ID";
	private static final String PackeId = "YOUR_PACKET_ID";
	private static final String SignKey = "YOUR_SIGN_KEY";
	private static final String Url = "324654";

	/**
	 * Static, so values from the last successful login are shared by every GameActivity instance;
	 * respSdkLogin sends them even on failure, when they are still empty or hold an earlier
	 * account.
	 */
	private static int channelId = 0; // channel id, from SDK
	private static String areaId = "0";
	private static String userid = "";
	private static String token = "";

	/**
	 * These flags coordinate sdkInit and sdkLogin: is_init_doing blocks a second init while one
	 * runs, and is_req_login marks a login waiting for init.
	 */
	private boolean is_init_success = false;
	private boolean is_init_doing = false;
	private boolean is_req_login = false;

	//Toast对象
	private CToast mToast;
	private CProgressDialog progress;
	private AlertDialog alert;

	//创建对话框
	private void showToastAndBtn(String msg,String btnStr,DialogInterface.OnClickListener listener){
		// Keeps the dialog in alert; the listener decides what the single button does.
		alert = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton(btnStr,listener).show();
	}


	/**
	 * Logs the message as well as showing it briefly on screen.
	 */
	private void showToast(String msg){
		Logger.Log(msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void sdkInit(){
		// An init still running is not started again; its success replays a waiting login.
		if(is_init_doing) return;
		// Set before the asynchronous init call so a sdkLogin arriving meanwhile only records the
		// request.
		is_init_doing = true;

		//初始化
		InitInfo initInfo = new InitInfo();
		initInfo.setAppId(AppID); // 设置游戏ID
		initInfo.setSignKey(SignKey);  // 设置通信密钥
		initInfo.setPacketid(PackeId);

		SuperPlatform.getInstance().init(this, initInfo, new SuperInitListener() {
			@Override
			public void onSuccess() {
				Logger.Log("sdkInit success");
				is_init_doing = false;
				is_init_success = true;
				if(is_req_login == true)
				{
					// sdkLogin ignores its argument, so null is enough to replay the pending
					// request.
					sdkLogin(null);
				}
			}
			@Override
			public void onFail(String msg) {
				is_init_doing = false;
				is_init_success = false;
				Logger.Log("sdkInit false");
				// There is no retry path: the only button ends the process.
				showToastAndBtn("初始化失败，请重启客户端。","确认",  new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
			}
		});
	}

	public void sdkLogin(MsgDataStruct msgData){
		// Stays true until a success or switch callback clears it; failure and cancel leave it
		// set.
		is_req_login = true;
		if (is_init_success == false)
		{
			showToast("正在初始化，请稍后重试");
			// A login attempt made before init succeeds starts sdkInit, unless an init is running.
			sdkInit();
		}
		else
		{
			Logger.Log("----------------------------sdkLogin-->>>>>>:"+mInstanceID);
			// Each callback answers the game through one of the resp* methods, with retcode 0
			// meaning success.
			SuperPlatform.getInstance().login(this, new SuperLoginListener() {
				@Override
				public void onLoginSuccess(SuperLogin userInfo) {
					showToast("登录 成功");
					is_req_login = false;
					userid = userInfo.getOpenid().toString();
					token = userInfo.getToken().toString();
					// channelId and areaId are refreshed only here, not on an account switch.
					channelId = SuperPlatform.getInstance().getTpUid();
					areaId = userInfo.getAreaId();
					respSdkLogin(0,userInfo.getSign());
				}
				@Override
				public void onLoginFail(String message) {
					showToast("登入失败  : " + message);
					// Failure and cancel both report retcode 100 with an empty extra, so the game
					// cannot tell them apart.
					respSdkLogin(100,"");
				}
				@Override
				public void onLoginCancel() {
					showToast("取消登入");
					respSdkLogin(100,"");
				}
				@Override
				public void onNoticeGameToSwitchAccount() {
					is_req_login = false;
					// Type "1" tells the game the SDK asked it to switch; no user data is sent.
					respGameSwitchAccount(0);
				}
				@Override
				public void onSwitchAccountSuccess(SuperLogin userInfo) {
					is_req_login = false;
					userid = userInfo.getOpenid().toString();
					token = userInfo.getToken().toString();
					// Type "2" carries the new account's openid, token and sign after the SDK
					// finished the switch.
					respSDKSwitchAccount(0,userInfo.getSign());
				}
			});
		}
	}
	
	/**
	 * Returns -1 instead of throwing when parsing fails, e.g. "12" gives 12 while "" or "abc" give
	 * -1.
	 */
	private int StringToInt(String value,String errinfo) {
		int int_value ;
		try {
			int_value = Integer.parseInt(value);
		} catch (Exception e) {
			Logger.Log(errinfo+" use StringToInt--->>value : "+value+"--Exception.msg :"+e.getMessage());	
			int_value = -1;
		}
		return int_value;
	}


	public void sdkCollectData(MsgDataStruct msgData){
		Logger.Log("----------------------------sdkCollectData-----------------\n");
		Logger.Log(msgData.serialize());
		CollectInfo info = new CollectInfo();
		// A missing dataType or rolelevel reaches the SDK as -1 through StringToInt.
		info.setDataType(StringToInt(msgData.getValue("dataType", ""),"sdkCollectData dataType"));
		info.setServerid(msgData.getValue("serverid", ""));
		info.setServername(msgData.getValue("servername", ""));
		info.setRoleid(msgData.getValue("roleid", ""));
		info.setRolename(msgData.getValue("rolename", ""));
		info.setRoleLevel(StringToInt(msgData.getValue("rolelevel", ""),"sdkCollectData rolelevel"));
		info.setExtend(msgData.getValue("extend", "")); // 可用于传递自定义信息
		SuperPlatform.getInstance().collectData(this, info);
	}

	/**
	 * Holds one value only: a second sdkPay before the first result overwrites the count echoed
	 * back in respSdkPay.
	 */
	private int mTotalCount = 0;
	public void sdkPay(MsgDataStruct msgData){
		Logger.Log("----------------------------sdkPay-----------------\n");
		Logger.Log(msgData.serialize());

		String stallsId = msgData.getValue("stallsId", "");
		String price = msgData.getValue("price", "0");
		String serverId = msgData.getValue("serverId", "");
		String productName = msgData.getValue("productName", "");
		String productNumber = msgData.getValue("productNumber", "");
		String order = msgData.getValue("order", "");
		mTotalCount = StringToInt(msgData.getValue("totalCount", "0"),"totalCount"); // 支付回调时返回给游戏

		PayInfo info = new PayInfo();

		// Unlike the integer fields, price is parsed directly, so a non-numeric price makes
		// Float.parseFloat throw before pay is called.
		info.setPrice(Float.parseFloat(price)); //需要支付的总额
		info.setServerId(serverId);
		info.setProductName(productName); //订单名称
		info.setProductNumber(StringToInt(productNumber,"webCallBack productNumber")); //购买商品的个数
		info.setCutsomInfo(order); //游戏方的订单ID

		// Results map to retcode 0 for complete, -1 for cancel and 100 for failure with the SDK's
		// message.
		SuperPlatform.getInstance().pay(this, info, new SuperPayListener() {
			@Override
			public void onComplete() {
				respSdkPay(0,"");
			}
			@Override
			public void onCancel() {
				respSdkPay(-1,"");
			}
			@Override
			public void onFail(String message) {
				respSdkPay(100,message);
			}
		});
	}


	public void sdkSwitch(MsgDataStruct msgData){
		Logger.Log("----------------------------sdkSwitch-----------------\n");
		// Nothing is reported from here; E_SDK_SWITCH_ACCOUNT_RESPONSE is sent only from the
		// listener registered in sdkLogin.
		SuperPlatform.getInstance().switchAccount(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the SDK; onDestroy repeats this for the main instance.
		SuperPlatform.getInstance().onCreate(this);
		Logger.Log("onCreate -->>>>>>:"+mInstanceID);
	}

	@Override
	protected void onAppStart() {
		Logger.Log("onAppStart --- Ver ---- 2.019");

		// The instance and progress dialog are set up before init, so callbacks from init find
		// them ready.
		setObjectInstance(this);
		progress = new CProgressDialog();

		sdkInit();
	};


	@Override
	protected void onStart() {
		Logger.Log("onStart-->>>>>>:"+mInstanceID);
		super.onStart();
		SuperPlatform.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		Logger.Log("onResume-->>>>>>:"+mInstanceID);
		super.onResume();
		SuperPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		Logger.Log("onPause-->>>>>>:"+mInstanceID);
		super.onPause();
		SuperPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		Logger.Log("onStop-->>>>>>:"+mInstanceID);
		super.onStop();
		SuperPlatform.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		Logger.Log("onDestroy-->>>>>>:"+mInstanceID);
		super.onDestroy();
		SuperPlatform.getInstance().onDestroy(this);

		// When a secondary instance is destroyed, the SDK is bound again to the main instance so
		// it keeps a live activity.
		if(!IsMainInstance()){
			Logger.Log("Set SDK onCreate to Main Activity :"+mInstanceID);
			SuperPlatform.getInstance().onCreate(GetMainInstance());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.Log("onNewIntenth-->>>>>>:"+mInstanceID);
		super.onNewIntent(intent);
		SuperPlatform.getInstance().onNewIntent(this,intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.Log("onActivityResult-->>>>>>:"+mInstanceID);
		super.onActivityResult(requestCode, resultCode, data);
		SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SuperPlatform.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onRestart() {
		Logger.Log("onRestart-->>>>>>:"+mInstanceID);
		super.onRestart();
		SuperPlatform.getInstance().onRestart(this);
	}

	private void showGameExitView() {
		// The logout listener may fire off the UI thread, and Android dialogs must be built on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
				// Not cancelable, so only the two buttons can close it.
				dialog.setTitle("提示").setCancelable(false).setMessage("您确定要退出游戏吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The SDK is told to exit before the process is ended.
						SuperPlatform.getInstance().exit(GameActivity.this);
						exitGame();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				dialog.show();
			}
		});
	}

	public void sdkLogout(MsgDataStruct msgData){
		// The SDK decides the path: either the game shows its own confirmation dialog, or it exits
		// at once.
		SuperPlatform.getInstance().logout(this, new SuperLogoutListener() {
			@Override
			public void onGamePopExitDialog() {
				showGameExitView();
			}
			@Override
			public void onGameExit() {
				SuperPlatform.getInstance().exit(GameActivity.this);
				exitGame();
			}
		});
	}


	public void sdkQuit(MsgDataStruct msgData){
		// Quit and logout share the same SDK logout flow.
		sdkLogout(msgData);
	}

	private void exitGame()
	{
		// finish closes the activity, then System.exit ends the whole process.
		finish();
		System.exit(0);
	}


	/**
	 * Values are sent as strings; openid, token, channelId and areaId come from the static fields
	 * rather than the callback.
	 */
	protected void respSdkLogin(int retcode,String extra){
		MsgDataStruct msgdata = new MsgDataStruct();
		msgdata.setValue("retcode", ""+retcode);
		msgdata.setValue("openid", userid);
		msgdata.setValue("token", token);
		msgdata.setValue("extra", extra);
		msgdata.setValue("channelId", ""+channelId);
		msgdata.setValue("areaId", areaId);
		msgdata.setValue("appId",AppID);
		sendMsgToUnity("E_SDK_LOGIN_RESPONSE", msgdata);
	}


	/**
	 * Shares the event name with respSDKSwitchAccount; the type field tells the two cases apart.
	 */
	protected void  respGameSwitchAccount(int retcode){
		MsgDataStruct msgdata = new MsgDataStruct();
		msgdata.setValue("retcode", ""+retcode);
		msgdata.setValue("type", "1");
		sendMsgToUnity("E_SDK_SWITCH_ACCOUNT_RESPONSE", msgdata);
	}

	protected void respSDKSwitchAccount(int retcode,String extra){
		MsgDataStruct msgdata = new MsgDataStruct();
		msgdata.setValue("retcode", ""+retcode);
		msgdata.setValue("type", "2");
		msgdata.setValue("openid", userid);
		msgdata.setValue("token", token);
		msgdata.setValue("extra", extra);
		sendMsgToUnity("E_SDK_SWITCH_ACCOUNT_RESPONSE", msgdata);
	}

	/**
	 * count echoes the totalCount stored by the most recent sdkPay.
	 */
	protected void respSdkPay(int retcode,String message){
		MsgDataStruct msgdata = new MsgDataStruct();
		msgdata.setValue("retcode", ""+retcode);
		msgdata.setValue("count", ""+mTotalCount);
		msgdata.setValue("msg", message);
		sendMsgToUnity("E_SDK_PAY_RESPONSE", msgdata);
	}

}
