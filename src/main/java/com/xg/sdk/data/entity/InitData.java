/*
 * Holds a set of values as plain mutable fields, each with one getter and one setter and no other
 * logic. The top level has update and result fields, plus two nested static holders: ConfigBean
 * for contact, payment, real-name, SMS and NiuData settings, and GameBean for four int states.
 * Nothing is validated or derived, so each getter returns exactly what its setter last stored, or
 * the Java default (0, false or null) if it was never set. The nested beans are reached through
 * getConfig and getGame, which return null until set, so callers must check them before reading
 * any field.
 */
package com.xg.sdk.data.entity;

/**
 * There is no explicit constructor, so only the implicit no-argument one exists and every value
 * must be supplied afterwards through the setters.
 */
public class InitData {

    private int versionCode;
    private String versionName;
    private String downloadUrl;
    /**
     * forceUpdate and checkUpdate are ints rather than booleans, and no range is enforced here, so
     * any int a caller stores is kept as is.
     */
    private int forceUpdate;
    /**
     * config and game stay null until setConfig and setGame run; the getters hand back the stored
     * reference itself, so changes made through it are seen by this object too.
     */
    private ConfigBean config;
    private int checkUpdate;
    private GameBean game;
    /**
     * code and reason are independent fields, and nothing here ties a reason to any particular
     * code value.
     */
    private int code;
    private String reason;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public int getCheckUpdate() {
        return checkUpdate;
    }

    public void setCheckUpdate(int checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public GameBean getGame() {
        return game;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Static nested class, so it holds no reference to an InitData and can be built on its own
     * before being passed to setConfig.
     */
    public static class ConfigBean {

        private String phoneNum;
        private String qq;
        private String website;
        private String xcoinName;
        private String xcoinRatio;
        /**
         * The four OpenState fields are Strings, not booleans, so a caller reads them by comparing
         * text, and gets null when a value was never set.
         */
        private String weixinPayOpenState;
        private String alipayPayOpenState;
        private String unionPayOpenState;
        private String xcoinOpenState;
        private String exitUrl;
        private String exitImgUrl;
        /**
         * Booleans default to false, so on a ConfigBean whose setters never ran every flag reads
         * off. This includes visitor support, the three real-name flags, plugin payment, weixinH5
         * and both test modes.
         */
        private boolean supportVisitor;
        private boolean realNameCheckEnabled;
        private boolean realNameForceOnLogin;
        private boolean realNameForceOnPay;
        /**
         * smsKey and smsSecret are stored and returned as plain Strings with no encoding; neither
         * InitData nor ConfigBean overrides toString.
         */
        private String smsKey;
        private String smsSecret;
        private String niuDataServerUrl;
        private String niuDataProductId;
        //是否通过插件充值
        private boolean payWithPlugin;

        //微信支付参数--start
        private boolean weixinH5;
        /**
         * These Weixin fields belong with weixinH5, but each is set and read on its own, and
         * nothing here checks that they are filled together.
         */
        private String weixinAppID;
        private String weixinParterID;
        private String weixinReferUrl;
        //微信支付参数--end

        private boolean alipayTestMode;//支付宝支付模式
        private boolean unionTestMode;//银联支付模式

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getXcoinName() {
            return xcoinName;
        }

        public void setXcoinName(String xcoinName) {
            this.xcoinName = xcoinName;
        }

        /**
         * xcoinRatio is held as a String and never parsed to a number here, so any conversion and
         * its error handling fall to the caller.
         */
        public String getXcoinRatio() {
            return xcoinRatio;
        }

        public void setXcoinRatio(String xcoinRatio) {
            this.xcoinRatio = xcoinRatio;
        }

        public String getWeixinPayOpenState() {
            return weixinPayOpenState;
        }

        public void setWeixinPayOpenState(String weixinPayOpenState) {
            this.weixinPayOpenState = weixinPayOpenState;
        }

        public String getAlipayPayOpenState() {
            return alipayPayOpenState;
        }

        public void setAlipayPayOpenState(String alipayPayOpenState) {
            this.alipayPayOpenState = alipayPayOpenState;
        }

        public String getUnionPayOpenState() {
            return unionPayOpenState;
        }

        public void setUnionPayOpenState(String unionPayOpenState) {
            this.unionPayOpenState = unionPayOpenState;
        }

        public String getXcoinOpenState() {
            return xcoinOpenState;
        }

        public void setXcoinOpenState(String xcoinOpenState) {
            this.xcoinOpenState = xcoinOpenState;
        }

        public String getExitUrl() {
            return exitUrl;
        }

        public void setExitUrl(String exitUrl) {
            this.exitUrl = exitUrl;
        }

        public String getExitImgUrl() {
            return exitImgUrl;
        }

        public void setExitImgUrl(String exitImgUrl) {
            this.exitImgUrl = exitImgUrl;
        }

        public boolean isSupportVisitor() {
            return supportVisitor;
        }

        public void setSupportVisitor(boolean supportVisitor) {
            this.supportVisitor = supportVisitor;
        }

        public boolean isRealNameCheckEnabled() {
            return realNameCheckEnabled;
        }

        public void setRealNameCheckEnabled(boolean realNameCheckEnabled) {
            this.realNameCheckEnabled = realNameCheckEnabled;
        }

        public boolean isRealNameForceOnLogin() {
            return realNameForceOnLogin;
        }

        public void setRealNameForceOnLogin(boolean realNameForceOnLogin) {
            this.realNameForceOnLogin = realNameForceOnLogin;
        }

        public boolean isRealNameForceOnPay() {
            return realNameForceOnPay;
        }

        public void setRealNameForceOnPay(boolean realNameForceOnPay) {
            this.realNameForceOnPay = realNameForceOnPay;
        }

        public String getSmsKey() {
            return smsKey;
        }

        public void setSmsKey(String smsKey) {
            this.smsKey = smsKey;
        }

        public String getSmsSecret() {
            return smsSecret;
        }

        public void setSmsSecret(String smsSecret) {
            this.smsSecret = smsSecret;
        }

        public String getNiuDataServerUrl() {
            return niuDataServerUrl;
        }

        public void setNiuDataServerUrl(String niuDataServerUrl) {
            this.niuDataServerUrl = niuDataServerUrl;
        }

        public String getNiuDataProductId() {
            return niuDataProductId;
        }

        public void setNiuDataProductId(String niuDataProductId) {
            this.niuDataProductId = niuDataProductId;
        }

        public boolean isPayWithPlugin() {
            return payWithPlugin;
        }

        public void setPayWithPlugin(boolean payWithPlugin) {
            this.payWithPlugin = payWithPlugin;
        }

        public boolean isWeixinH5() {
            return weixinH5;
        }

        public void setWeixinH5(boolean weixinH5) {
            this.weixinH5 = weixinH5;
        }

        public String getWeixinAppID() {
            return weixinAppID;
        }

        public void setWeixinAppID(String weixinAppID) {
            this.weixinAppID = weixinAppID;
        }

        public String getWeixinParterID() {
            return weixinParterID;
        }

        public void setWeixinParterID(String weixinParterID) {
            this.weixinParterID = weixinParterID;
        }

        public String getWeixinReferUrl() {
            return weixinReferUrl;
        }

        public void setWeixinReferUrl(String weixinReferUrl) {
            this.weixinReferUrl = weixinReferUrl;
        }

        public boolean isAlipayTestMode() {
            return alipayTestMode;
        }

        public void setAlipayTestMode(boolean alipayTestMode) {
            this.alipayTestMode = alipayTestMode;
        }

        public boolean isUnionTestMode() {
            return unionTestMode;
        }

        public void setUnionTestMode(boolean unionTestMode) {
            this.unionTestMode = unionTestMode;
        }
    }

    /**
     * Static nested holder of four int states; none is range-checked, and each reads 0 until its
     * setter runs.
     */
    public static class GameBean {

        private int preventIndulgeStatus;
        private int loginState;
        private int registeState;
        private int payState;

        public int getPreventIndulgeStatus() {
            return preventIndulgeStatus;
        }

        public void setPreventIndulgeStatus(int preventIndulgeStatus) {
            this.preventIndulgeStatus = preventIndulgeStatus;
        }

        public int getLoginState() {
            return loginState;
        }

        public void setLoginState(int loginState) {
            this.loginState = loginState;
        }

        public int getRegisteState() {
            return registeState;
        }

        public void setRegisteState(int registeState) {
            this.registeState = registeState;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }
    }
}
