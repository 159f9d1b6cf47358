/*
 * Holds the app id, app key and screen orientation given to SDK init, and reports whether the
 * credentials are incomplete and whether landscape was chosen.
 */
package com.xg.sdk;

import android.text.TextUtils;

public class XConfig {

    public static final int ORIENTATION_PORTRAIT = 0x0;
    public static final int ORIENTATION_LANDSCAPE = 0x1;

    private String appId;
    private String appKey;
    /**
     * The only constructor always overwrites this default.
     */
    private int orientation = ORIENTATION_PORTRAIT;

    public XConfig(String appId, String appKey, int orientation) {
        this.appId = appId;
        this.appKey = appKey;
        this.orientation = orientation;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * True when either the id or the key is null or empty; false only when both hold text.
     */
    public boolean initFail() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the value 1 counts as landscape; any other number, not just 0, reads as portrait.
     */
    public boolean isLandscape() {
        return orientation == ORIENTATION_LANDSCAPE;
    }
}
