/*
 * Application subclass that hands process creation and termination to the XPlatform singleton,
 * which passes both on to SdkManager.
 */
package com.xg.sdk;

import android.app.Application;

public class XApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        XPlatform.getInstance().onApplicationCreate(this);

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        XPlatform.getInstance().onApplicationTerminate();
    }
}
