/*
 * Holds the SDK and payment settings read from one JSON string: app credentials, sandbox and test
 * flags for Alipay and UnionPay, WeChat Pay credentials, the backend base address, an on/off
 * switch for each channel, and the XCOIN name and exchange ratio. fromJSON fills the fields and
 * returns this. getOrderUrl and getQueryUrl build endpoint addresses from baseUrl, and
 * PurchaseHandler reads mainPackageName to address its result broadcast.
 */
package com.xg.sdk.plugin.data;

import com.xg.sdk.core.log.Log;

import org.json.JSONObject;

public class SdkConfig {

    /**
     * SDK 主要的appID
     */
    private String appID;
    /**
     * SDK 主要的appKey
     */
    private String appKey;
    /**
     * Ali 支付沙盒环境标识
     */
    private boolean isAliSandbox;
    /**
     * 银联 支付测试环境标识
     */
    private boolean isUnionTestMode;
    /**
     * 微信支付 appid
     */
    private String wxAppID;
    /**
     * 微信支付 parnterid
     */
    private String wxParterID;
    /**
     * 微信支付 API Key
     */
    private String wxApiKey;
    /**
     * 平台联系人QQ
     */
    private String contractQQ = "";
    /**
     * 后台网络地址
     */
    private String baseUrl="";
    /**
     * 是否单机游戏，单机时关闭X币
     */
    private boolean singleGame = false;
    /**
     * 微信支付 Referer 地址
     */
    private String wxReferUrl;
    /**
     * h5支付配置，默认关闭
     */
    private boolean wxH5 = false;

    /**
     * 微信支付开关
     */
    private boolean weixinPayOpenState;
    /**
     * 支付宝支付开关
     */
    private boolean alipayPayOpenState;
    /**
     * 银联支付开关
     */
    private boolean unionPayOpenState;
    /**
     * X币支付开关
     */
    private boolean xcoinOpenState;
    /**
     * X币名称
     */
    private String xcoinName;
    /**
     * X币人名币兑换比例，1元==10X币，则兑换比例=10
     */
    private int xcoinRatio;

    /**
     * Android主包名，充值结果回调通知
     */
    private String mainPackageName;

    /**
     * Reads each key with org.json's opt methods, so a missing key gives an empty string or false
     * unless a default is passed. Invalid JSON fails in the constructor, so the stack trace is
     * printed and this is returned with its earlier values.
     */
    public SdkConfig fromJSON(String response) {

        try {
            JSONObject jobj = new JSONObject(response);
            appID = jobj.optString("appID");
            appKey = jobj.optString("appKey");
            isAliSandbox = jobj.optBoolean("isAliSandbox");
            isUnionTestMode = jobj.optBoolean("isUnionTestMode");
            wxAppID = jobj.optString("wxAppID");
            wxParterID = jobj.optString("wxParterID");
            wxApiKey = jobj.optString("wxApiKey");
            contractQQ = jobj.optString("contractQQ");
            baseUrl = jobj.optString("baseUrl");
            wxReferUrl = jobj.optString("wxReferUrl");
            singleGame = jobj.optBoolean("singleGame");
            wxH5 = jobj.optBoolean("wxH5");
            // The empty default matters: PurchaseHandler sends an implicit broadcast when this is
            // empty and a broadcast aimed at this package otherwise.
            mainPackageName = jobj.optString("mainPackageName", "");
            Log.d("XGSDK","pay plugin use weixin h5:"+wxH5);

            // A missing switch means the channel is on, unlike the other booleans here, which
            // default to false.
            weixinPayOpenState = jobj.optBoolean("weixinPayOpenState", true);
            alipayPayOpenState = jobj.optBoolean("alipayPayOpenState", true);
            unionPayOpenState = jobj.optBoolean("unionPayOpenState", true);

            // A single-player game forces XCOIN off and blanks its name, whatever the JSON says.
            // xcoinRatio is not read in that case and keeps its prior value, which is 0 on a new
            // object.
            if(singleGame){
                xcoinOpenState = false;
                xcoinName="";
            }else{
                xcoinOpenState = jobj.optBoolean("xcoinOpenState", true);
                // Example: with neither key present, a networked game gets XCOIN named "X币" at
                // ratio 1.
                xcoinName = jobj.optString("xcoinName", "X币");
                xcoinRatio = jobj.optInt("xcoinRatio", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getContractQQ() {
        return contractQQ;
    }

    public String getMainPackageName() {
        return mainPackageName;
    }

    /**
     * Appends a fixed path to baseUrl as given; baseUrl "B" gives "B/order/create", and a baseUrl
     * ending in / produces a double slash.
     */
    public String getOrderUrl() {
        return baseUrl + "/order/create";
    }

    /**
     * Built the same way as getOrderUrl, with the query path.
     */
    public String getQueryUrl() {
        return baseUrl + "/order/query";
    }

    public String getWxApiKey() {
        return wxApiKey;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public String getWxParterID() {
        return wxParterID;
    }

    public String getWxReferUrl() {
        return wxReferUrl;
    }

    public String getXcoinName() {
        return xcoinName;
    }

    public int getXcoinRatio() {
        return xcoinRatio;
    }

    public boolean isAliSandbox() {
        return isAliSandbox;
    }

    public boolean isAlipayPayOpenState() {
        return alipayPayOpenState;
    }

    public boolean isUnionPayOpenState() {
        return unionPayOpenState;
    }

    public boolean isUnionTestMode() {
        return isUnionTestMode;
    }

    public boolean isWeixinPayOpenState() {
        return weixinPayOpenState;
    }

    public boolean isWxH5() {
        return wxH5;
    }

    /**
     * After fromJSON this is false for a single-player game regardless of the xcoinOpenState key;
     * setXcoinOpenState can still change it afterwards.
     */
    public boolean isXcoinOpenState() {
        return xcoinOpenState;
    }

    public void setAliSandbox(boolean isAliSandbox) {
        this.isAliSandbox = isAliSandbox;
    }

    public void setAlipayPayOpenState(boolean alipayPayOpenState) {
        this.alipayPayOpenState = alipayPayOpenState;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setContractQQ(String contractQQ) {
        this.contractQQ = contractQQ;
    }

    public void setUnionPayOpenState(boolean unionPayOpenState) {
        this.unionPayOpenState = unionPayOpenState;
    }

    public void setUnionTestMode(boolean isUnionTestMode) {
        this.isUnionTestMode = isUnionTestMode;
    }

    public void setWeixinPayOpenState(boolean weixinPayOpenState) {
        this.weixinPayOpenState = weixinPayOpenState;
    }

    public void setWxApiKey(String wxApiKey) {
        this.wxApiKey = wxApiKey;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public void setWxParterID(String wxParterID) {
        this.wxParterID = wxParterID;
    }

    public void setWxReferUrl(String wxReferUrl) {
        this.wxReferUrl = wxReferUrl;
    }

    public void setXcoinOpenState(boolean xcoinOpenState) {
        this.xcoinOpenState = xcoinOpenState;
    }
}
