// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

public interface SuperLoginListener {
	void onLoginSuccess(SuperLogin login);
	void onLoginFail(String reason);
	void onLoginCancel();
	void onNoticeGameToSwitchAccount();
	void onSwitchAccountSuccess(SuperLogin login);
}
