// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

/**
 * Reason texts for the service's result codes.
 */
public class SuperCode {

	public static String getReason(int code) {
		switch (code) {
		case 109:
		case 115:
			return "code " + code + ": activity is null";
		case 114:
			return "code " + code + ": SDK not initialised";
		default:
			return "code " + code;
		}
	}
}
