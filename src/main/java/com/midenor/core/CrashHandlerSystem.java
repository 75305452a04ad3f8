package com.midenor.core;

import android.app.Application;

/**
 * Default uncaught-exception handler: logs the throwable with the device detail, then hands it to
 * the handler that was installed before.
 */
public class CrashHandlerSystem implements Thread.UncaughtExceptionHandler {

	private static CrashHandlerSystem instance = new CrashHandlerSystem();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandlerSystem getInstance() {
		return instance;
	}

	public void onCreate(Application application) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.Error("Crash on " + thread.getName() + " | " + AppCommon.getInatance().getDeviceDetail());
		Logger.Exception(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
