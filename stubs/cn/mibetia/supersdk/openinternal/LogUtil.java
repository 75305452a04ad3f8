// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.openinternal;

import android.util.Log;

/**
 * Writes to android.util.Log only while the local debugger flag is on.
 */
public class LogUtil {
	private static boolean localDebuggerFlag = false;

	public static void setLocalDebuggerFlag(boolean flag) { localDebuggerFlag = flag; }

	public static void d(String tag, String msg) { if (localDebuggerFlag) Log.d(tag, msg); }

	public static void i(String tag, String msg) { if (localDebuggerFlag) Log.i(tag, msg); }

	public static void e(String tag, String msg) { if (localDebuggerFlag) Log.e(tag, msg); }
}
