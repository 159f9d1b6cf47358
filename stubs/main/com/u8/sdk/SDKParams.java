package com.u8.sdk;

import java.util.Properties;

/**
 * Stand-in for the U8 framework's SDKParams: the channel parameters the framework read from the
 * app's config (assets/u8_config.properties) and hands to its plugins.
 */
public class SDKParams {

    private final Properties params;

    public SDKParams(Properties params) {
        this.params = params;
    }

    /** Returns null when the key is absent. */
    public String getString(String key) {
        return params.getProperty(key);
    }
}
