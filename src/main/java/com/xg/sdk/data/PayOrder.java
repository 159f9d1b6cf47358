/*
 * Serializable, mutable description of one purchase: product, price, the buying role and its
 * server, VIP value, extra data and a notify URL. Fields are filled through setters. toJSON copies
 * every field into an org.json object under the field's own name.
 */
package com.xg.sdk.data;

import java.io.Serializable;

import org.json.JSONObject;

public class PayOrder implements Serializable {

    /**
     * Fixed explicitly so that serialized instances stay compatible with this class as long as its
     * fields are unchanged.
     */
    private static final long serialVersionUID = -4874446542923682179L;
    /**
     * A plain int, so it is 0 when never set; no unit or range is checked here.
     */
    private int price;

    private String productID;
    private String productName;
    private String productDesc;

    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String vip;
    private String extra;
    private String payNotifyUrl;
    
    public String getExtra() {
		return extra;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }
    
    public void setExtra(String extra) {
		this.extra = extra;
	}
    
    public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Builds a fresh object on each call. Price is always written. A null string field is left
     * out, because org.json put with a null value removes the key instead of storing null.
     */
    public JSONObject toJSON() {
        JSONObject order = new JSONObject();
        try {
            order.put("price", this.price);
            order.put("productID", this.productID);
            order.put("productName", this.productName);
            order.put("productDesc", this.productDesc);

            order.put("roleID", this.roleID);
            order.put("roleName", this.roleName);
            order.put("roleLevel", this.roleLevel);
            order.put("serverID", this.serverID);
            order.put("serverName", this.serverName);

            order.put("vip", this.vip);
            order.put("extra", this.extra);
            order.put("payNotifyUrl", this.payNotifyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

}
