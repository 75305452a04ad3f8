/*
 * Builds the shared AppCommon services when the process starts, logging rather than throwing any
 * failure, including one from super.onCreate.
 */
package com.midenor.core;

import android.app.Application;

public class CApplication extends Application {
	
	private AppCommon appCommon;
	
	public void onCreate() {
        try {
            super.onCreate();
            appCommon = AppCommon.getInatance();
            appCommon.onCreate(this);
        }catch (Throwable e) {
        	Logger.Exception(e);
		}
    }
}
