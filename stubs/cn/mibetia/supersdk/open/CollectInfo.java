// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

public class CollectInfo {
	private int dataType;
	private String serverid;
	private String servername;
	private String roleid;
	private String rolename;
	private int roleLevel;
	private String extend;

	public void setDataType(int dataType) { this.dataType = dataType; }
	public int getDataType() { return dataType; }
	public void setServerid(String serverid) { this.serverid = serverid; }
	public String getServerid() { return serverid; }
	public void setServername(String servername) { this.servername = servername; }
	public String getServerName() { return servername; }
	public void setRoleid(String roleid) { this.roleid = roleid; }
	public String getRoleId() { return roleid; }
	public void setRolename(String rolename) { this.rolename = rolename; }
	public String getRolename() { return rolename; }
	public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
	public int getRoleLevel() { return roleLevel; }
	public void setExtend(String extend) { this.extend = extend; }
	public String getExtend() { return extend; }
}
