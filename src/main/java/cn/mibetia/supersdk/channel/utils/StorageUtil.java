/*
 * Gives the device's external storage root directory, whatever context is passed.
 */
package cn.mibetia.supersdk.channel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

	public static File getStorageDir(Context context) {
		return Environment.getExternalStorageDirectory();
	}
}
