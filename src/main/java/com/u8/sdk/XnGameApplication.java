/*
 * Forwards application create and terminate to XPlatform, passing the U8SDK application on create;
 * base-context attachment and configuration changes are ignored.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.xg.sdk.XPlatform;

public class XnGameApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context base) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyCreate() {
        XPlatform.getInstance().onApplicationCreate(U8SDK.getInstance().getApplication());
    }

    @Override
    public void onProxyTerminate() {
        XPlatform.getInstance().onApplicationTerminate();
    }
}
