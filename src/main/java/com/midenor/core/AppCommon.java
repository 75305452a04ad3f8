/*
 * Keeps one shared instance that, when created, records a device description and a derived device
 * ID, sets up the crash handler once, and starts an HTTP system that onQuit stops and the next
 * onCreate starts again. HTTP requests are passed on only while that system exists; otherwise they
 * are dropped and no callback runs. The static SendMsgToUnity methods pack an event name and a
 * payload into one "name;payload" string and send it to the SDKEventMsgReceiver method of the
 * Unity object GameMain.
 */
package com.midenor.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.UUID;

public class AppCommon {
	
	private CrashHandlerSystem mCrashHandler;
	private HttpWebSystem mHttpWebSystem;
	
	private String mInfoDeviceDetail 		= "";		// 设备详细信息
	private String mInfoDeviceID 			= "";		// 设备标识码
	//
	private static AppCommon instance 		= new AppCommon();
	
	/**
	 * The field is set when the class loads, so the null branch only runs if something has cleared
	 * it.
	 */
	public static AppCommon getInatance() {
        if (instance  == null) {
            instance  = new AppCommon();
        }
        return instance;
    }
	
	 /**
	  * May run more than once, from the application and from each new main activity. The device
	  * strings are recomputed on every call, the crash handler is created only on the first call,
	  * and an HTTP system is created whenever none exists. Any throwable is printed and swallowed,
	  * so a failure skips the steps after it.
	  */
	 public void onCreate(Application application) {
	        try {
	        	// 记录设备信息
	        	mInfoDeviceDetail 			= getDeviceDetail(application);
	        	mInfoDeviceID 				= getDevivceID(application);
	        	// 创建捕获异常系统
	        	if ( mCrashHandler == null )
	        	{
	        		mCrashHandler = CrashHandlerSystem.getInstance();
	        		mCrashHandler.onCreate(application);
	        	}
	        	//
	        	if ( mHttpWebSystem == null )
	        	{
	        		mHttpWebSystem = new HttpWebSystem();
	        		mHttpWebSystem.start();
	        	}
	        }catch (Throwable e) {
	        	e.printStackTrace();
			}
	 }
	 
	 /**
	  * Expects onCreate to have created the HTTP system first; the next onCreate builds a new one.
	  */
	 public void onQuit()
	 {
		 mHttpWebSystem.stop();
		 mHttpWebSystem = null;
	 }
	 
	 /**
	  * Returns without any callback when no HTTP system exists, such as between onQuit and the
	  * next onCreate.
	  */
	 public void getRequest(String Url,IHttpCallBack CallBack)
	 {
		 if ( mHttpWebSystem != null )
	     {
			 mHttpWebSystem.getRequest(Url,CallBack);
	     }
	 }
	 
	 @SuppressWarnings("rawtypes")
	public void postRequest(String UrlHead,HashMap Params,IHttpCallBack CallBack)
	 {
		 if ( mHttpWebSystem != null )
	     {
			 mHttpWebSystem.postRequest(UrlHead,Params,CallBack);
	     }
	 }
	 
	 
	 /**
	  * Empty until onCreate has run.
	  */
	 public String getDeviceDetail()
	 {
		 return mInfoDeviceDetail;
	 }
	 
	 public String getDevivceID()
	 {
		 return mInfoDeviceID;
	 }
	 
	 private String getDeviceDetail(Application application)
	 {
		 WindowManager wm 				= (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics dm 				= new DisplayMetrics(); 
		 wm.getDefaultDisplay().getMetrics(dm);
		 
		 StringBuffer Save 				= new StringBuffer();
		 Save.append("VERSION:" + Build.VERSION.RELEASE + " ");	// system version
		 Save.append("MODEL:" + Build.MODEL + " ");				// phone model	
		 Save.append("PRODUCT:" + Build.PRODUCT + " ");
		 Save.append("DISPLAY:" + Build.DISPLAY + " ");
		 Save.append("DISPLAY MERTIC:" + dm.widthPixels + "X" + dm.heightPixels + " ");
		 //
		 return Save.toString();
	 }
	 
	 /**
	  * Each of 13 Build fields adds the last digit of its length after a fixed "35", giving a
	  * 15-character string; for example, a BRAND of "google" adds 6. The hash of that string
	  * becomes the UUID's high 64 bits and the serial's hash the low bits, so devices whose field
	  * lengths and serial match get the same ID.
	  */
	 private String getDevivceID(Application application)
	 {
		 // 由 Build 各字段长度与序列号生成设备标识
		 String m_szDevIDShort 	= "35" + 
					 	(Build.BOARD.length()%10)+ (Build.BRAND.length()%10) +
					    (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +
					    (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
					    (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) +
					    (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
					    (Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
					    (Build.USER.length()%10) ; 
		 String m_szDevIDFinal = "";
		 String m_szSerial	   = "";
		 //
		 try 
		 {  
			  // SERIAL is read by reflection. If that throws, or yields null so that toString
			  // throws, the text "serial" is hashed instead, so an ID is still returned.
			  Class<?> c		= Class.forName("android.os.Build");  
		      Field field 		= c.getField("SERIAL");  
		      Object Result 	= field.get(null);  
		      m_szSerial 		= Result.toString();  
		      m_szDevIDFinal 	= new UUID(m_szDevIDShort.hashCode(), m_szSerial.hashCode()) .toString();   
		 } catch ( Exception e ) {  
			 m_szSerial = "serial";  
			 m_szDevIDFinal = new UUID(m_szDevIDShort.hashCode(), m_szSerial.hashCode()) .toString();   
		 }
		 //	 
		 return m_szDevIDFinal;
	 }
	 
	  public static void SendMsgToUnity(String subMsg,MsgDataStruct msgData)
	  {
		  // subMsg must be non-null. An empty subMsg sends nothing, and a null msgData sends an
		  // empty payload.
		  if ( !subMsg.isEmpty() )
		  {
			  if ( msgData != null )
				  SendMsgToUnity(subMsg,msgData.serialize());
			  else
				  SendMsgToUnity(subMsg,"");
		  }  
	  }
	 
	  public static void SendMsgToUnity(String subMsg,String msg)
	  {
		  if ( !subMsg.isEmpty() )
		  {
			  try
			  {
				  // For example, subMsg "A" and msg "x=1" arrive as "A;x=1". Failures are printed,
				  // not thrown.
				  UnityPlayer.UnitySendMessage("GameMain", "SDKEventMsgReceiver",String.format("%s;%s",subMsg,msg));
			  }catch(Throwable ex) {
				  ex.printStackTrace();
			  }
		  }
	  }
}
