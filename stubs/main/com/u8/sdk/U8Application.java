package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the U8 framework's Application (the manifest's android:name): hands attach, create,
 * configuration changes and terminate to the application listeners in the config.
 */
public class U8Application extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        U8SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        U8SDK.getInstance().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        U8SDK.getInstance().onTerminate();
    }
}
