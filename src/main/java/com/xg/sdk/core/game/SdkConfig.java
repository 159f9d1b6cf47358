/*
 * Gives named access to SDK settings by looking each key up through GUtils.getMetaData with the
 * Application held by GameApplication. Nothing is cached: every getter performs a fresh lookup, so
 * GameApplication.setApplication must have run before any of them is called.
 */
package com.xg.sdk.core.game;

import com.xg.sdk.core.utils.GUtils;

public class SdkConfig {
    
    private static volatile SdkConfig instance;
    
    private String niuDataAppId;
    
    /**
     * Double-checked locking on a volatile field, so concurrent first calls create only one
     * instance.
     */
    public static SdkConfig getInstance() {
        if(instance == null) {
            synchronized(SdkConfig.class) {
                if(instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public String getNiuChannel() {
        // The key string is passed as written, so renaming it here changes which entry is read.
        return GUtils.getMetaData(GameApplication.getInstance().getApplication(),"XSDK_CHANNEL_ID");
    }
    
    public String getNiuDataAppId() {
        return GUtils.getMetaData(GameApplication.getInstance().getApplication(),"com.xiaoniu.statistic.ProductID");
    }
    
    public String getNiuDataServerUrl() {
        return GUtils.getMetaData(GameApplication.getInstance().getApplication(),"NDATA_SERVER_URL");
    }

    public String getThinkingAppId(){
        return GUtils.getMetaData(GameApplication.getInstance().getApplication(),"ThinkingAppId");
    }

    public String getThinkingServerUrl(){
        return GUtils.getMetaData(GameApplication.getInstance().getApplication(),"ThinkingServerUrl");
    }
}
