/*
 * Pays through the Weixin app SDK and turns its response into PayManager callbacks. pay checks
 * that Weixin is installed, creates and registers the IWXAPI once per plugin instance with the
 * configured app id, and then payInternal builds a PayReq from the order info and the JSON
 * payParam and sends it. The response comes back later: handleIntent forwards an incoming intent
 * to the API, which hands the result to the given handler, and onResp maps its errCode to success,
 * failure code 1 or cancel code 2. handleIntent needs pay to have run first, since mWXApi is null
 * until then.
 */
package com.xg.sdk.plugin.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.pay.IPayPlugin;
import com.xg.sdk.plugin.service.PayManager;
import com.xg.sdk.plugin.utils.ApkCheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayPlugin implements IPayPlugin
{
    /**
     * Guards the one-time creation of mWXApi; the app id read on the first payment is kept for
     * later payments on this instance.
     */
    private boolean inited = false;
    private IWXAPI mWXApi;
    private static final int SDK_PAY_FLAG = 0x02;

    private void payInternal(final Activity context, String orderInfo, String payParam)
    {
        Log.d("XGSDK", "the order info is " + orderInfo);

        PayManager instance = PayManager.getInstance();
        String wxAppID = instance.getSdkConfig().getWxAppID();
        String wxParterID = instance.getSdkConfig().getWxParterID();

        String wxSign = null;
        String nonceStr = null;
        String wxPackage = null;
        String timestamp = null;

        try
        {
            // payParam must be JSON with wxSign, noncestr, wxPackage and timestamp. On a
            // JSONException nothing is sent and failure (1) is reported.
            JSONObject orderJson = new JSONObject(payParam);
            wxSign = orderJson.getString("wxSign");
            nonceStr = orderJson.getString("noncestr");
            wxPackage = orderJson.getString("wxPackage");
            timestamp = orderJson.getString("timestamp");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            PayManager.getInstance().payFailCallback(1);
            return;
        }

        PayReq req = new PayReq();
        req.appId = wxAppID;
        req.partnerId = wxParterID;
        // The order info string is sent as the prepay id.
        req.prepayId = orderInfo;
        req.packageValue = wxPackage;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.sign = wxSign;
        // Only hands the request to Weixin; the outcome arrives later through handleIntent and
        // onResp.
        mWXApi.sendReq(req);

    }

    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler)
    {
        mWXApi.handleIntent(intent, eventHandler);
    }

    /**
     * ERR_OK gives success, ERR_USER_CANCEL gives code 2, and ERR_COMM or any other code gives
     * code 1.
     */
    public void onResp(BaseResp arg0)
    {
        Log.d("XGSDK", "weixin pay callback resp:" + arg0.errCode + ";msg:" + arg0.errStr);

        switch (arg0.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
            {
                PayManager.getInstance().paySucCallback("pay success");
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            {
                PayManager.getInstance().payFailCallback(2);
                break;
            }
            case BaseResp.ErrCode.ERR_COMM:
            {
                PayManager.getInstance().payFailCallback(1);
                break;
            }
            default:
                PayManager.getInstance().payFailCallback(1);
                break;

        }
    }

    @Override
    public void pay(final Activity context, String orderInfo, String payParam)
    {
        try
        {
            if (!ApkCheckUtils.isWeixinInstalled(context))
            {
                Log.e("XGSDK", "weixin not installed.");
                ResourceUtils.showTip(context, "R.string.x_p_pay_wx_not_installed");
                PayManager.getInstance().payFailCallback(1);
                return;
            }

            PayManager instance = PayManager.getInstance();
            String wxAppID = instance.getSdkConfig().getWxAppID();

            if (!inited)
            {
                inited = true;

                // Built from the application context rather than the activity passed in, so the
                // long-lived API object is not tied to the first calling activity.
                mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppID);
                mWXApi.registerApp(wxAppID);
            }

            payInternal(context, orderInfo, payParam);
        }
        catch (Exception e)
        {
            // JSON errors are already reported inside payInternal, so this catch covers other
            // exceptions, such as those from the install check, the API setup or sendReq, with
            // code 1.
            PayManager.getInstance().payFailCallback(1);
            Log.e("XGSDK", e.getMessage());
            e.printStackTrace();
        }

    }

}
