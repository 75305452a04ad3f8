// Stand-in for the SuperSDK sign-in and billing service, which this build cannot have.
package cn.mibetia.supersdk.open;

public class PayInfo {
	private float price;
	private String serverId;
	private String productName;
	private int productNumber;
	private String cutsomInfo;

	public void setPrice(float price) { this.price = price; }
	public float getPrice() { return price; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getServerId() { return serverId; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductName() { return productName; }
	public void setProductNumber(int productNumber) { this.productNumber = productNumber; }
	public int getProductNumber() { return productNumber; }
	public void setCutsomInfo(String cutsomInfo) { this.cutsomInfo = cutsomInfo; }
	public String getCutsomInfo() { return cutsomInfo; }
}
