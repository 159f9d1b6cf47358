package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the U8 framework's application listener: classes listed under
 * u8.applicationListeners in the config get the Application's lifecycle from U8Application.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration config);

    void onProxyTerminate();
}
