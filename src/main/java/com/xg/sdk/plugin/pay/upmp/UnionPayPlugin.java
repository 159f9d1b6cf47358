/*
 * Starts a UnionPay payment for an order string and turns the payment control's result intent into
 * PayManager callbacks. The public pay stores the activity in context before the private pay
 * passes it to UPPayAssistEx.startPay, so that order of steps is required. The private overload
 * picks the server mode from the SDK config. A test path fetches a transaction number over HTTP
 * and hands it to the same private pay through mHandler. handlePayResult maps the returned result
 * to success, to failure code 1 or to cancel code 2.
 */
package com.xg.sdk.plugin.pay.upmp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unionpay.UPPayAssistEx;
import com.xg.sdk.core.http.HttpClient;
import com.xg.sdk.core.http.IHttpClientListener;
import com.xg.sdk.plugin.pay.IPayPlugin;
import com.xg.sdk.plugin.service.PayManager;

public class UnionPayPlugin implements IPayPlugin
{
    /**
     * Message code marking a message whose obj is the order string to pay.
     */
    private static final int SDK_PAY_FLAG = 0x0A;
    /**
     * Set by the public pay and read by the private pay as the activity passed to startPay.
     */
    private Activity context;
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        // Runs on the thread whose looper mHandler was created on; messages with any other code
        // are ignored.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    String orderInfo = (String)msg.obj;
                    pay(orderInfo);
                    break;
                }
            }
        };
    };

    private void pay(String orderInfo)
    {
        // mode 参数说明：
        // 01 测试环境
        // 00 正式环境
        String serverMode = "00";

        PayManager instance = PayManager.getInstance();
        // Test mode switches to the test environment; otherwise the production value set above
        // stays.
        if (instance.getSdkConfig().isUnionTestMode())
        {
            serverMode = "01";
        }

        UPPayAssistEx.startPay(context, null, null, orderInfo, serverMode);
    }

    private void testGetTN()
    {
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.get("http://101.231.204.84:8091/sim/getacptn", new IHttpClientListener()
        {

            @Override
            public void onSuccess(String data)
            {

                String tn = data;
                // Posting through mHandler makes pay run on the handler's thread rather than on
                // the thread that delivered the HTTP response.
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = tn;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail()
            {
            }
        });


    }

    public void handlePayResult(Intent data)
    {
        // A null result intent is reported as failure code 1 without reading any extras.
        if (data == null)
        {
            Log.e("XGSDK", "union pay result data is null");
            PayManager.getInstance().payFailCallback(1);
            return;
        }

        /*
         * 支付控件返回字符串:success、fail、cancel
         * 分别代表支付成功，支付失败，支付取消
         */
        Bundle b = data.getExtras();
        String str = b.getString("pay_result");

        // Comparisons ignore case, and any value other than the three known ones falls through to
        // failure code 1.
        if (str.equalsIgnoreCase("success"))
        {
            PayManager.getInstance().paySucCallback("pay success");
        }
        else if (str.equalsIgnoreCase("fail"))
        {
            PayManager.getInstance().payFailCallback(1);
        }
        else if (str.equalsIgnoreCase("cancel"))
        {
            PayManager.getInstance().payFailCallback(2);
        }
        else
        {
            PayManager.getInstance().payFailCallback(1);
        }

    }

    @Override
    public void pay(Activity context, String orderInfo, String payParam)
    {
        // Must be stored before the private pay runs, because startPay reads this field; payParam
        // is not read.
        this.context = context;
        try
        {
            Log.d("XGSDK", "union pay order info :" + orderInfo);
            
            pay(orderInfo);
        }
        catch (Exception e)
        {
            // Any exception from the config lookup or startPay is reported as failure code 1.
            PayManager.getInstance().payFailCallback(1);
            
            Log.d("XGSDK", e.getMessage());
            e.printStackTrace();
        }

    }

}
