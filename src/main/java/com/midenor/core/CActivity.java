/*
 * Hosts the Unity player in an activity and lets only one main instance at a time own it. An
 * instance created while the main one exists gets an ID above 1, skips player setup and finishes
 * itself when it resumes. The main instance starts the shared AppCommon services, passes
 * lifecycle, input and configuration events to the player, and on destroy stops them and resets
 * the static state. Calls from Unity come through onUnityCall, are posted to a handler and run by
 * reflection on the object given to setObjectInstance, and gallery and crop results go to
 * CInteractivePhoto.
 */
package com.midenor.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class CActivity extends Activity{
	/**
	 * Static, and reset when the main instance is destroyed, so only the first activity created
	 * after that gets ID 1.
	 */
	protected static int mStaticInstanceIndex = 0;
	protected int mInstanceID 				= 0;
	protected UnityPlayer mUnityPlayer;	
	protected Object mObjectInstance;
	protected Handler mMethodCallHandler;
	//
	private static boolean sHasAppStarted	= false;
	private static Activity sMainInstance	= null;
	//
	protected Activity GetMainInstance()
	{
		return sMainInstance;
	}
	//
	private void SetMainInstance(Activity instance)
	{
		if ( sMainInstance == null ) sMainInstance = instance;
	}
	//
	public boolean IsMainInstance()
	{
		// ID 0 exists only before onCreate runs. The first activity after a reset gets 1, and
		// later ones get 2, 3 and so on.
		return mInstanceID == 0 || mInstanceID == 1;
	}
	// 
	protected void onCreate(Bundle savedInstanceState) {
		 // The count rises before the ID is taken, so after a reset this instance becomes 1 and is
		 // treated as the main one.
		 mStaticInstanceIndex++;
		 mInstanceID					= mStaticInstanceIndex;
		 Logger.Log("UnityActivity onCreate:" + mInstanceID);
		 if ( IsMainInstance() )
		 {
			// Window features have to be requested before setContentView adds the player view.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			// Builds again what an earlier main instance's onQuit stopped; at the first launch the
			// application has built it already.
			AppCommon.getInatance().onCreate(getApplication());
			//
			getWindow().setFormat(PixelFormat.RGBX_8888);
			mUnityPlayer 			= new UnityPlayer(this);
		  	mUnityPlayer.requestFocus();
			//
			mCInteractivePhoto		= new CInteractivePhoto();
			//
			initMethodCallHandler();
			setContentView(mUnityPlayer);
			//
			SetMainInstance(this);
		 }else{
			super.onCreate(savedInstanceState);
		 }
	}
	
	protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
	}
	
	public CInteractivePhoto mCInteractivePhoto;
	//

	@SuppressLint("HandlerLeak")
	protected void initMethodCallHandler()   
	{   
		// The no-argument Handler binds to the looper of the thread running onCreate, so the
		// reflected methods run on that thread, not on the thread that called onUnityCall.
		mMethodCallHandler = new Handler()   
		{   
	        public void handleMessage(Message msg)   
	        {  
	            // The text is split at the first ';'. For example, "onGameStart;a=1" calls
	            // onGameStart with a MsgDataStruct built by setTable("a=1"). Text without a ';' is
	            // ignored.
	            String chunk 					= msg.obj.toString();
	            int idxMethods 					= chunk.indexOf(';');
	            //
	            if ( idxMethods > -1 )
	            {
	                try
	            	{
	                	String methodName 	= chunk.substring(0, idxMethods);
	                    String param 		= chunk.substring(idxMethods + 1);
	                    //
	                    Method method 		= mObjectInstance.getClass().getMethod(methodName,MsgDataStruct.class);	// 方法名、参数
			            if ( method != null )
			            {
			            	MsgDataStruct msgData = new MsgDataStruct();
			            	msgData.setTable(param);
			            	method.invoke(mObjectInstance,msgData); // 根据方法名 执行方法
			    		}
	            	}catch ( Throwable ex ) {
	            		Logger.Error("Fail to Call:" + chunk.substring(0, idxMethods));
	            		Logger.Exception(ex);
	            	}
	            }
	        }   
	    };  
	}
	
	protected void setObjectInstance(Object object)
	{
		mObjectInstance = object;
	}
	
	public void onUnityCall(String methodName, String param)
	{
		// Unity calls reaching a non-main instance are dropped.
		if ( !IsMainInstance() ) return;
		//
        if ( mObjectInstance == null )
        {
        	Logger.Error("ObjectInstance is Null , use setObjectInstance() to assignment it");
        }else if ( !methodName.isEmpty() && mMethodCallHandler != null )
        {
        	Message msg 		= new Message();
        	msg.what 			= 1;
        	// A null param is sent as empty text, so handleMessage still finds the ';'. A method
        	// name must not contain ';', but the param may.
        	msg.obj 			= String.format("%s;%s", methodName, (param == null ? "" : param));
        	mMethodCallHandler.sendMessage(msg);
        }
	}
	
	protected void sendMsgToUnity(String SubMsgTable,MsgDataStruct msgData)
	{
		AppCommon.SendMsgToUnity(SubMsgTable, msgData);
	}
	
	/**
	 * The static flag limits the splash screen and onAppStart to once per main instance; the splash
	 * screen itself shows once per process.
	 */
	protected void onStart() {
		super.onStart();
		//
		if ( IsMainInstance() && !sHasAppStarted )
		{
			sHasAppStarted		= true;
			// 显示闪屏
			SplashScreen.Show(this);
			//
			onAppStart();
		}
	}
	
	protected void onAppStart()
	{
		// 供子类在应用首次启动时重写
	}
	
	@SuppressLint("NewApi")
    protected boolean checkPermission(String permission, boolean openTips ) {
        boolean result              = false;
        try {
                int permissionResult = checkSelfPermission(permission);
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else if (openTips) {
                    requestPermissions(new String[]{permission}, 12001);
                }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.Exception(e);
        }
        return result;
    }
	
    /**
     * Replies to Unity with ON_GAME_START and does not read the incoming data. EMULATOR is "1" or
     * "0", DEVICE_MODEL joins model and brand with a space, and SAFE_OFFSET is always "0".
     */
    public void onGameStart(MsgDataStruct msgData)
    {
    	// 监察到是否是模拟器
		if(IsMainInstance()) {
			//
			MsgDataStruct retMsg = new MsgDataStruct();
			retMsg.setValue("EMULATOR", ""+(AppEmulator.CheckIsEmulator(this) ? 1 : 0));
	        String deviceModel = Build.MODEL + " " + Build.BRAND;
			retMsg.setValue("DEVICE_MODEL", deviceModel);

			retMsg.setValue("SAFE_OFFSET", "0");
			String systemVersion = Build.VERSION.RELEASE;
			retMsg.setValue("SYSTEM_VERSION", systemVersion);
			//
			AppCommon.SendMsgToUnity("ON_GAME_START",retMsg);
		}
	}
	// 
    public void openCustonImage(MsgDataStruct msgData) 
    {
		mCInteractivePhoto.OpenGalleryForImage(this);
	}
	
	public void openCustonIcon(MsgDataStruct msgData)
	{
		if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M)//像6.0打开图库，需要相册的读写权限，打开权限页面
        {
            // When the permission is not yet granted, the gallery is not opened; the call has to
            // come again after the user grants it.
            if(checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", true)){
                mCInteractivePhoto.OpenGalleryForIcon(this);
            }
        }else{
			mCInteractivePhoto.OpenGalleryForIcon(this);
        }
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the main instance creates mCInteractivePhoto, so other instances skip this step.
		if ( IsMainInstance() )
			mCInteractivePhoto.OnActivityResult(this, requestCode, resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);  
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Unity lifecycle
	protected void onPause() {
		super.onPause();
		if ( IsMainInstance() )
			mUnityPlayer.pause();
	}

	protected void onResume() {
		super.onResume();
		// A non-main instance closes itself as soon as it resumes, which leaves the main one in
		// front.
		if ( IsMainInstance() )
			mUnityPlayer.resume();
		else
			finish();
	}

	protected void onDestroy() {
		if ( IsMainInstance() )
		{
			// AppCommon stops its HTTP system before the player quits. The static state is then
			// cleared, so onAppStart runs again for the next main instance.
			AppCommon.getInatance().onQuit();
			mUnityPlayer.quit();
			// An activity launched again in this process starts over as the main instance.
			mStaticInstanceIndex	= 0;
			sMainInstance			= null;
			sHasAppStarted			= false;
		}
		super.onDestroy();
	}

	public void onLowMemory() {
		super.onLowMemory();
		if ( IsMainInstance() )
			mUnityPlayer.lowMemory();
	}
    
    public void onTrimMemory(int level){
    	super.onTrimMemory(level);
    }

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ( IsMainInstance() )
			mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if ( IsMainInstance() )
			mUnityPlayer.windowFocusChanged(hasFocus);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go straight to the player here. Other key events go to the
		// default dispatch, which calls onKeyDown and onKeyUp below.
		if ( IsMainInstance() && event.getAction() == KeyEvent.ACTION_MULTIPLE )
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Non-main instances have no player and report the event as not handled.
		if(mUnityPlayer == null) return false;
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mUnityPlayer == null) return false;
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if(mUnityPlayer == null) return false;
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		if(mUnityPlayer == null) return false;
		return mUnityPlayer.injectEvent(event);
	}
}
