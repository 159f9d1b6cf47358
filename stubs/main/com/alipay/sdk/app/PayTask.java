package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client's pay task (a billing service that cannot be had here). It takes
 * no money: every order is answered unpaid, resultStatus "4000" (payment failed), in the
 * environment EnvUtils names.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("memo", "unpaid (" + (EnvUtils.isSandBox() ? "sandbox" : "online") + " stand-in)");
        result.put("result", "");
        return result;
    }
}
