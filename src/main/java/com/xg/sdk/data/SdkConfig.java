/*
 * Gathers the SDK's runtime settings in stages. The constructor takes the base URL and plugin
 * version from local properties and builds the agreement links from the app id. fromServerJson
 * fills the payment, SMS, password-recovery and real-name fields from the server's init data.
 * parseGameInfo and parseVersionInfo set the service switches and the update info. Getters read
 * the fields directly, and toPayJSON repackages the payment subset with the app id and key.
 */
package com.xg.sdk.data;

import android.text.TextUtils;
import android.util.Log;

import com.xg.sdk.XConfig;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xnsdk.fastjson.JSONObject;

import java.util.Properties;

public class SdkConfig {
    /**
     * Supplies the app id and key, and its own initFail result feeds into initFail here.
     */
    private XConfig gameCfg;

    private boolean isPayOpen;
    private boolean isLoginOpen;
    private boolean isResgiterOpen;
    private boolean isPreventIndulgeOpen;
    private String baseUrl;

    private boolean alipayTestMode;
    private String qq;
    private boolean checkUpdate; //是否启动版本检测
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private boolean forceUpdate;
    private String findpwdCfg;
    private String smsKey;
    private String smsSecret;
    private String weixinAppID;
    private String weixinParterID;
    private String weixinApiKey;
    private String weixinReferUrl;
    private String niuDataServerUrl;
    private String niuDataProductId;

    private boolean unionTestMode;

    private boolean wxH5; //微信直接H5支付
    private boolean weixinPayOpenState;   //微信支付开关
    private boolean alipayPayOpenState;   //支付宝支付开关
    private boolean unionPayOpenState;    //银联支付开关
    private boolean xcoinOpenState;       //X币开关
    private String xcoinName;
    private int xcoinRatio;
    
    private String exitImgUrl;            //配置一张推广图片，用于游戏退出时显示
    private String exitUrl;               //退出按钮跳转

    private boolean realNameCheckEnabled;
    private boolean realNameForceOnLogin;
    private boolean realNameForceOnPay;
    private boolean payWithPlugin;

    private String privacyUrl;
    private String userAgreementUrl;

    private int payPluginVersion;	//支付插件的版本号

    public SdkConfig(XConfig gameCfg, Properties properties) {
    	payPluginVersion = 0;
        isPayOpen = true;
        isLoginOpen = true;
        isResgiterOpen = true;
        isPreventIndulgeOpen = true;
        // If BASE_URL is absent, the given default is used. baseUrl is therefore empty only when
        // the property is present but set to an empty string.
        baseUrl = properties.getProperty("BASE_URL", "https://sdkapi.example");

        this.gameCfg = gameCfg;
        // gameCfg must be non-null here, because getAppId is called on it straight away.
        String appID = gameCfg.getAppId();

        // Both links point to the same page and differ only in type: 2 for privacy, 1 for the user
        // agreement. For example, app id 42 gives ...m_agreement.html?gameId=42&type=2.
        this.privacyUrl = baseUrl+ "/m_agreement.html?gameId="+appID+"&type=2";
        this.userAgreementUrl = baseUrl+"/m_agreement.html?gameId="+appID+"&type=1" ;

        // PAY_PLUGIN_VERSION must be present and a decimal integer. Otherwise Integer.valueOf
        // throws NumberFormatException and construction fails.
        payPluginVersion = Integer.valueOf( properties.getProperty("PAY_PLUGIN_VERSION") );
    }

    /**
     * Copies the server's init data into this object and returns this so calls can be chained. A
     * null argument is logged and leaves every field as the constructor set it.
     */
    public SdkConfig fromServerJson(JSONObject initConfig) {
        LogUtils.d("fromServerJson:" + (initConfig == null ? null : initConfig.toJSONString()));
        if (initConfig == null) {
            Log.e("XGSDK", "init params is null.");
            return this;
        }

        String website = initConfig.getString("website");
        String phone = initConfig.getString("phoneNum");
        this.qq = initConfig.getString("qq");
        // Joined with semicolons in the order website, phone, qq. For example, "w", "p", "q" give
        // "w;p;q", and a missing value appears as the text null.
        this.findpwdCfg = website + ";" + phone + ";" + this.qq;

        this.smsKey = initConfig.getString("smsKey");
        this.smsSecret = initConfig.getString("smsSecret");

        this.weixinAppID = initConfig.getString("weixinAppID");
        this.weixinParterID = initConfig.getString("weixinParterID");
        this.weixinApiKey = initConfig.getString("weixinApiKey");

        this.weixinReferUrl = initConfig.getString("weixinReferUrl");
        this.niuDataServerUrl = initConfig.getString("niuDataServerUrl");
        this.niuDataProductId = initConfig.getString("niuDataProductId");
        this.wxH5 = initConfig.getBooleanValue("weixinH5");
        this.alipayTestMode = initConfig.getBooleanValue("alipayTestMode");
        this.unionTestMode = initConfig.getBooleanValue("unionTestMode");
        this.exitImgUrl = initConfig.getString("exitImgUrl");
        this.exitUrl = initConfig.getString("exitUrl");
        
        // Each of these switches is on only when getString returns exactly "1". A missing key, "0"
        // or any other text leaves it off.
        weixinPayOpenState    = "1".equals( initConfig.getString("weixinPayOpenState") );
        alipayPayOpenState    = "1".equals( initConfig.getString("alipayPayOpenState") );
        unionPayOpenState     = "1".equals( initConfig.getString("unionPayOpenState") );
        xcoinOpenState        = "1".equals( initConfig.getString("xcoinOpenState") );
        payWithPlugin         = initConfig.getBooleanValue("payWithPlugin");
        
        // Unlike the other flags, the real-name flags default to true when the key is absent or
        // null, and only an explicit false turns them off. getBoolean is called twice per flag:
        // once for the null test and once for the value.
        this.realNameCheckEnabled = initConfig.getBoolean("realNameCheckEnabled" ) == null ? true : initConfig.getBoolean("realNameCheckEnabled" );
        this.realNameForceOnLogin = initConfig.getBoolean("realNameForceOnLogin" ) == null ? true : initConfig.getBoolean("realNameForceOnLogin");
        this.realNameForceOnPay = initConfig.getBoolean("realNameForceOnPay") == null ? true : initConfig.getBoolean("realNameForceOnPay");

        // A missing or empty name falls back to X币, and a missing ratio falls back to 1. For
        // example, with no xcoinRatio key, toPayJSON sends 1.
        xcoinName = TextUtils.isEmpty( initConfig.getString("xcoinName") ) ? "X币" : initConfig.getString("xcoinName");
        xcoinRatio = initConfig.getInteger("xcoinRatio") != null ? initConfig.getInteger("xcoinRatio") : 1;

        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
    
    public String getExitImgUrl() {
		return exitImgUrl;
	}
    
    public String getExitUrl() {
		return exitUrl;
	}
    

    public String getFindpwdCfg() {
        return findpwdCfg;
    }

    public XConfig getGameCfg() {
        return gameCfg;
    }

    public String getNiuDataProductId() {
        // Logs the value on every call before returning it.
        LogUtils.d("niuDataProductId: " + niuDataProductId);
        return niuDataProductId;
    }

    public String getNiuDataServerUrl() {
        LogUtils.d("niuDataServerUrl: " + niuDataServerUrl);
        return niuDataServerUrl;
    }

    public int getPayPluginVersion() {
        return payPluginVersion;
    }
    
    public String getPrivacyUrl() {
		return privacyUrl;
	}

    public String getQQ() {
        return qq;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public String getSmsSecret() {
        return smsSecret;
    }
    
    
    public String getUserAgreementUrl() {
		return userAgreementUrl;
	}
    
    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWeixinApiKey() {
        return weixinApiKey;
    }

    public String getWeixinAppID() {
        return weixinAppID;
    }

    public String getWeixinParterID() {
        return weixinParterID;
    }

    public String getWeixinReferUrl() {
        return weixinReferUrl;
    }
    
    public String getXcoinName() {
        return xcoinName;
    }
    
    /**
     * True if any prerequisite is missing: a null or empty baseUrl, no gameCfg, or a gameCfg that
     * reports its own failure.
     */
    public boolean initFail() {
        return TextUtils.isEmpty(baseUrl) || gameCfg == null || gameCfg.initFail();
    }

    public boolean isAlipayPayOpenState() {
        return alipayPayOpenState;
    }
    
    public boolean isAlipayTestMode() {
        return alipayTestMode;
    }

    public boolean isCheckUpdate() {
        return checkUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
    
    public boolean isLoginOpen() {
        return isLoginOpen;
    }

    public boolean isPayOpen() {
        return isPayOpen;
    }

    public boolean isPayWithPlugin() {
    	return payWithPlugin;
    }

    public boolean isPreventIndulgeOpen() {
        return isPreventIndulgeOpen;
    }
    
    public boolean isRealNameCheckEnabled() {
        return realNameCheckEnabled;
    }
    
    public boolean isRealNameForceOnLogin() {
        return realNameForceOnLogin;
    }
    
    public boolean isRealNameForceOnPay() {
        return realNameForceOnPay;
    }

    public boolean isResgiterOpen() {
        return isResgiterOpen;
    }

    public boolean isUnionPayOpenState() {
        return unionPayOpenState;
    }

    public boolean isUnionTestMode() {
        return unionTestMode;
    }

    public boolean isWeixinPayOpenState() {
        return weixinPayOpenState; 
    }

    public boolean isWxH5() {
        return wxH5;
    }

    public boolean isXcoinOpenState() {
        return xcoinOpenState;
    }
    
	/**
	 * Each switch becomes true only when its integer equals 1, so 0 or any other number turns that
	 * service off and replaces the constructor's true default. The server key for registration is
	 * spelled registeState.
	 */
	public void parseGameInfo(JSONObject jGameInfo) {
        this.isPayOpen = (jGameInfo.getIntValue("payState") == 1);
        this.isLoginOpen = (jGameInfo.getIntValue("loginState") == 1);
        this.isResgiterOpen = (jGameInfo.getIntValue("registeState") == 1);
        this.isPreventIndulgeOpen = (jGameInfo.getIntValue("preventIndulgeStatus") == 1);
    }

    /**
     * checkUpdate and forceUpdate follow the same rule, where only 1 means true. versionCode,
     * versionName and downloadUrl are copied as received.
     */
    public void parseVersionInfo(JSONObject jVersionInfo) {
        LogUtils.d("parseVersionInfo:" + jVersionInfo.toJSONString());
        this.checkUpdate = (jVersionInfo.getIntValue("checkUpdate") == 1);
        this.versionCode = jVersionInfo.getIntValue("versionCode");
        this.versionName = jVersionInfo.getString("versionName");
        this.downloadUrl = jVersionInfo.getString("downloadUrl");
        this.forceUpdate = (jVersionInfo.getIntValue("forceUpdate") == 1);
    }

    public void setWeixinReferUrl(String weixinReferUrl) {
        this.weixinReferUrl = weixinReferUrl;
    }
    
    /**
     * Builds the payment parameters as an org.json object, unlike the JSONObject type used for
     * input. Null strings are left out, and any exception is printed while the partly filled
     * object is still returned.
     */
    public org.json.JSONObject toPayJSON() {
        org.json.JSONObject out = new org.json.JSONObject();
        try {
            out.put("appID", this.gameCfg.getAppId());
            out.put("appKey", this.gameCfg.getAppKey());
            out.put("isAliSandbox", this.alipayTestMode);
            out.put("isUnionTestMode", this.unionTestMode);
            out.put("wxAppID", this.weixinAppID);
            out.put("wxParterID", this.weixinParterID);
            out.put("wxApiKey", this.weixinApiKey);
            out.put("contractQQ", this.qq);
            out.put("wxReferUrl", this.weixinReferUrl);
            out.put("wxH5", this.wxH5);

            out.put("weixinPayOpenState", this.weixinPayOpenState);
            out.put("alipayPayOpenState", this.alipayPayOpenState);
            out.put("unionPayOpenState", this.unionPayOpenState);
            out.put("xcoinOpenState", this.xcoinOpenState);
            out.put("xcoinName", this.xcoinName);
            out.put("xcoinRatio", this.xcoinRatio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
