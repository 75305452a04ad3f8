// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.openinternal;

/**
 * The service's answer to init: whether pay amounts may be chosen freely (1) or are fixed (0).
 */
public class ResponseInit {
	private final int customamtflag;

	public ResponseInit(int customamtflag) { this.customamtflag = customamtflag; }

	public int getCustomamtflag() { return customamtflag; }
}
