// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

public interface SuperLogoutListener {
	void onGamePopExitDialog();
	void onGameExit();
}
