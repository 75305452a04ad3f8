/*
 * Static helpers that pass every message to Log.i under the one tag APP_LOGGER, so Log, Warn and
 * Error differ only in the label placed before the text.
 */
package com.midenor.core;

import android.util.Log;

public class Logger {
	private static final String LOG_TAG = "APP_LOGGER";
	
	private static void logInfo(String Tag,String Message){
		String msg = String.format("Android Log: %s | %s",Tag,Message);
		Log.i(LOG_TAG,msg);
	}
	
	public static void Log(String Message){
		logInfo("LOG",Message);
	}

	public static void Warn(String Message){
		logInfo("WARN",Message);
	}
	
	public static void Error(String Message){
		logInfo("ERROR",Message);
	}
	
	/**
	 * Logs the message followed by each stack frame on its own line; causes are not included.
	 */
	public static void Exception(Throwable th){
		StringBuilder sb = new StringBuilder(); 
		StackTraceElement[] target = th.getStackTrace();
        for (int k = 0; k < target.length; k++) { 
            sb.append(target[k].toString() + '\n'); 
        } 
        logInfo("EXCEPTION",String.format("%s \n %s",th.getMessage(),sb.toString()));		
	}
}
