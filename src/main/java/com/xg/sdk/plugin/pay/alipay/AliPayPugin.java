package com.xg.sdk.plugin.pay.alipay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.plugin.pay.IPayPlugin;
import com.xg.sdk.plugin.service.PayManager;

import java.util.Map;

/**
 * Pays the server-signed order string (orderInfo) with the Alipay client. PayTask blocks until
 * the client answers, so it runs off the UI thread; its resultStatus is mapped to the PayManager
 * callbacks.
 */
public class AliPayPugin implements IPayPlugin
{
    @Override
    public void pay(final Activity context, final String orderInfo, String payParam)
    {
        try
        {
            Log.d("XGSDK", "alipay order info :" + orderInfo);
            EnvUtils.setEnv(PayManager.getInstance().getSdkConfig().isAliSandbox()
                    ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
            GUtils.runInThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Map<String, String> result = new PayTask(context).payV2(orderInfo, true);
                        Log.d("XGSDK", "alipay result:" + result);
                        handlePayResult(result.get("resultStatus"));
                    }
                    catch (Exception e)
                    {
                        PayManager.getInstance().payFailCallback(1);
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            PayManager.getInstance().payFailCallback(1);
            Log.e("XGSDK", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * "9000" paid, "8000"/"6004" still being processed (the result is unknown), "6001" cancelled
     * by the user, anything else failed.
     */
    private void handlePayResult(String status)
    {
        if ("9000".equals(status))
        {
            PayManager.getInstance().paySucCallback("pay success");
        }
        else if ("8000".equals(status) || "6004".equals(status))
        {
            PayManager.getInstance().payCompleteUnknown();
        }
        else if ("6001".equals(status))
        {
            PayManager.getInstance().payFailCallback(2);
        }
        else
        {
            PayManager.getInstance().payFailCallback(1);
        }
    }
}
