// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

/**
 * What the game hands to init; SuperPlatform adds the service's init answer as the object.
 */
public class InitInfo {
	private String appId;
	private String signKey;
	private String packetid;
	private boolean debugMode;
	private Object object;

	public void setAppId(String appId) { this.appId = appId; }
	public String getAppId() { return appId; }
	public void setSignKey(String signKey) { this.signKey = signKey; }
	public String getSignKey() { return signKey; }
	public void setPacketid(String packetid) { this.packetid = packetid; }
	public String getPacketid() { return packetid; }
	public boolean getDebugMode() { return debugMode; }
	public void setObject(Object object) { this.object = object; }
	public Object getObject() { return object; }
}
