package com.xg.sdk.plugin.pay;

import android.app.Activity;

/**
 * One pay method. PayManager calls pay on the UI thread with the order the server created; the
 * plugin reports the outcome only through PayManager's paySucCallback / payFailCallback /
 * payCompleteUnknown.
 */
public interface IPayPlugin {

    void pay(Activity context, String orderInfo, String orderExtra);
}
