package cn.mibetia.supersdk.channel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestInfo {

	/**
	 * The application meta-data value as text; a boolean reads as "true" or "false". A missing key
	 * throws, which callers take as "use the default".
	 */
	public static String getMetaValue(Context context, String key) throws Exception {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		return info.metaData.get(key).toString();
	}
}
