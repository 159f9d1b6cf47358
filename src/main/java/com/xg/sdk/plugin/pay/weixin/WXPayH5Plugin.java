/*
 * Opens the Weixin H5 payment flow: after checking that Weixin is installed, it starts
 * WXH5Activity with a localized title, the payment url and the referer from the SDK config. If
 * Weixin is missing or starting fails, a failure callback with code 1 is sent; otherwise
 * WXH5Activity drives what follows. The subject argument is not read.
 */
package com.xg.sdk.plugin.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.pay.IPayPlugin;
import com.xg.sdk.plugin.service.PayManager;
import com.xg.sdk.plugin.utils.ApkCheckUtils;

public class WXPayH5Plugin implements IPayPlugin
{
    @Override
    public void pay(Activity context, String subject, String url)
    {
        try
        {
            Log.d("XGSDK", "weixin h5 pay url:" + url);

            if (!ApkCheckUtils.isWeixinInstalled(context))
            {
                Log.e("XGSDK", "weixin not installed.");
                ResourceUtils.showTip(context, "R.string.x_p_pay_wx_not_installed");
                PayManager.getInstance().payFailCallback(1);
                return;
            }

            Intent intent = new Intent(context, WXH5Activity.class);
            // NEW_TASK together with CLEAR_TOP brings a WXH5Activity already in a task to the
            // front, clearing what sits above it, instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title", ResourceUtils.getString(context, "R.string.x_p_pay_t_wxpay"));
            intent.putExtra("url", url);
            intent.putExtra("referer", PayManager.getInstance().getSdkConfig().getWxReferUrl());

            context.startActivity(intent);


        }
        catch (Exception e)
        {
            PayManager.getInstance().payFailCallback(1);
            Log.e("XGSDK", e.getMessage());
            e.printStackTrace();
        }

    }

}
