package com.u8.sdk;

import android.app.Activity;

/**
 * U8 pay plugin backed by XGSDK. U8 hands it each pay with the order id it created; the pay goes
 * to the XG SDK, whose result comes back through U8SDK result codes (10/11).
 */
public class XGPay implements IPay {

    public XGPay(Activity context) {
    }

    @Override
    public void pay(PayParams data) {
        XGSDK.getInstance().pay(data);
    }
}
