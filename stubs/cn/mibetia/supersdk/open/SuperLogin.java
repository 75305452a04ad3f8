// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

/**
 * A signed-in account as the service answers it.
 */
public class SuperLogin {
	private final String openid;
	private final String token;
	private final String areaId;
	private final String sign;

	public SuperLogin(String openid, String token, String areaId, String sign) {
		this.openid = openid;
		this.token = token;
		this.areaId = areaId;
		this.sign = sign;
	}

	public String getOpenid() { return openid; }
	public String getToken() { return token; }
	public String getAreaId() { return areaId; }
	public String getSign() { return sign; }
}
