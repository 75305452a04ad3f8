/*
 * Guesses whether the app runs on an emulator by matching substrings of android.os.Build fields.
 */
package com.midenor.core;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by what Build's fields name.
 */
public class AppEmulator {

	/**
	 * True as soon as any single check matches, and the context is not read; a fingerprint
	 * beginning with "generic", for example, is enough on its own.
	 */
	public static boolean CheckIsEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")
				|| Build.PRODUCT.contains("sdk")
				|| Build.PRODUCT.contains("emulator")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}
}
