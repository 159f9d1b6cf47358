package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay payment control (a billing service that cannot be had here). startPay
 * opens its pay screen for a result, like the real control; the screen takes no money and answers
 * unpaid: extra "pay_result" = "fail" in the caller's onActivityResult. The screen must be
 * declared in the manifest as com.unionpay.UPPayAssistEx$PayActivity.
 */
public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    /**
     * Returns 0 when the pay screen was started, -1 when the context is not an Activity (there is
     * nobody to receive the result).
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, PayActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent result = new Intent();
            result.putExtra("pay_result", "fail");
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
