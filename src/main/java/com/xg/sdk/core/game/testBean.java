/*
 * Plain data holder with a getter and setter for each of eight fields and a toString that prints
 * them all. Nothing here validates values; ints default to 0 and the other fields to null until
 * set.
 */
package com.xg.sdk.core.game;

public class testBean {
    private int code;
    private String reason;
    private int checkUpdate;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private int forceUpdate;
    /**
     * Typed as Object, so any value can be stored and callers must cast it when reading it back.
     */
    private Object config;
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public String getReason() {
        return reason;
    }
    public void setCheckUpdate(int checkUpdate) {
        this.checkUpdate = checkUpdate;
    }
    public int getCheckUpdate() {
        return checkUpdate;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    public int getVersionCode() {
        return versionCode;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
    public int getForceUpdate() {
        return forceUpdate;
    }
    public void setConfig(Object config) {
        this.config = config;
    }
    public Object getConfig() {
        return config;
    }
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as 'null'; for example,
        // code 0 with reason "ok" begins testBean{code=0, reason='ok', and config prints through
        // its own toString.
        return "testBean{" +
                "code=" + code +
                ", reason='" + reason + '\'' +
                ", checkUpdate=" + checkUpdate +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", config=" + config +
                '}';
    }
}
