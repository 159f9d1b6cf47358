/*
 * Holds the details of one purchase: product, price, player role, server, account uid and token,
 * and coin counts. It is filled from a JSON string by fromJSON or through its setters, and it is
 * Serializable so it can be passed between screens. PurchaseHandler later reads it from
 * FragmentUtils and lowers leftCoin after a successful XCOIN payment.
 */
package com.xg.sdk.plugin.data;

import com.xg.sdk.plugin.constants.PayPlatformType;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * DESC：   订单类，包含的东西会比较多，要注意及时调整，涉及到所有该类的方法，注意代码逻辑上的变更。
 */
public class PayOrder implements Serializable {


    /** 序列号 */
    private static final long serialVersionUID = -4874446542923682179L;

    /** 支付类型；传递int值：PayPlatformType.ordinal()*/
    private int payType;

    /**
     * 充值到账的游戏币数量
     */
    private int coinNum;

    /** 剩余的游戏币数量 */
    private int leftCoin;
    
    /**
     * 额外参数
     */
    private String extra;
    
    /**
     * 接收支付通知的应用地址，存在可能为空的情况
     */
    private String payNotifyUrl;
    
    /** 商品ID */
    private String productID;

    /** 商品名称 */
    private String productName;

    /** 商品描述 */
    private String productDesc;

    /** 角色ID */
    private String roleID;

    /** 角色名称 */
    private String roleName;

    /** 角色等级 */
    private String roleLevel;

    /** 角色VIP级别 */
    private String vip;

    /** 服务器名称 */
    private String serverName;

    /** 服务器ID */
    private String serverID;

    /** 用户令牌 */
    private String token;

    /** 要购买商品的价格 */
    private int price;

    /** 用户ID */
    private String uid;
    
    /** 子渠道ID */
    private int subChannelID;

    /**
     * Overwrites every field from the JSON text. Missing keys give empty strings for the text
     * fields, 0 for the numbers and ALIPAY's ordinal for payType; uid and token use optString's
     * own default, an empty string. If the text is not valid JSON, the JSONObject constructor
     * throws before any field is touched, so the stack trace is printed and the object comes back
     * unchanged.
     */
    public PayOrder fromJSON(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            price = jobj.optInt("price");
            productID = jobj.optString("productID", "");
            productName = jobj.optString("productName", "");
            productDesc = jobj.optString("productDesc", "");
            roleID = jobj.optString("roleID", "");
            roleName = jobj.optString("roleName", "");
            roleLevel = jobj.optString("roleLevel", "");
            serverID = jobj.optString("serverID", "");
            serverName = jobj.optString("serverName", "");
            vip = jobj.optString("vip", "");
            extra = jobj.optString("extra", "");
            payNotifyUrl = jobj.optString("payNotifyUrl", "");
            uid = jobj.optString("uid");
            token = jobj.optString("token");
            leftCoin = jobj.optInt("leftCoin", 0);
            coinNum = jobj.optInt("coinNum", 0);
            // Example: {"payType":1} gives 1, which is WEIXIN; without the key it is
            // ALIPAY.ordinal(), which is 0.
            payType = jobj.optInt("payType", PayPlatformType.ALIPAY.ordinal());
            subChannelID = jobj.optInt("subChannelID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same instance, so new PayOrder().fromJSON(text) builds and fills an order in
        // one expression.
        return this;
    }
    
    public int getCoinNum() {
        return coinNum;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * After a successful XCOIN payment, PurchaseHandler has already taken the coin cost off this
     * value, and it is what gets sent as the leftCoin extra of the result broadcast.
     */
    public int getLeftCoin() {
        return leftCoin;
    }

    /**
     * 接收支付通知的地址，存在可能为空的情况
     */
    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    /**
     * Returns an ordinal, not a channel object; index PayPlatformType.values() with it to get the
     * channel, e.g. 4 is XCOIN.
     */
    public int getPayType() {
        return payType;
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

    public int getSubChannelID() {
        return subChannelID;
    }
    
    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLeftCoin(int leftCoin) {
        this.leftCoin = leftCoin;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * Expects a PayPlatformType ordinal; e.g. setPayType(PayPlatformType.UNION.ordinal()) stores
     * 3.
     */
    public void setPayType(int payType) {
        this.payType = payType;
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

    public void setSubChannelID(int subChannelID) {
        this.subChannelID = subChannelID;
    }
    
    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

}
