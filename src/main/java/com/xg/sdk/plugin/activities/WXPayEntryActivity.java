/*
 * Receives WeChat Pay callbacks for the SDK. On creation and on each new intent, the intent goes
 * to the WeChat plugin fetched from PayManager, with this activity as the event handler, so the
 * WeChat SDK calls back onReq or onResp. Payment responses are passed on to the plugin, and the
 * activity closes after every response.
 */
package com.xg.sdk.plugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xg.sdk.activities.BaseActivity;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.plugin.constants.PayPlatformType;
import com.xg.sdk.plugin.pay.weixin.WXPayPlugin;
import com.xg.sdk.plugin.service.PayManager;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Looked up in onCreate; onNewIntent relies on it already being set.
     */
    protected WXPayPlugin mWXPayPlugin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("WxPay onCreate.");
        mWXPayPlugin = (WXPayPlugin) PayManager.getInstance().getPayPlugin(PayPlatformType.WEIXIN);
        mWXPayPlugin.handleIntent(getIntent(), this);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWXPayPlugin.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("XGSDK", "weixin send req...");
    }

    /**
     * 当前方法返回微信支付结果
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.d("XGSDK", "weixin pay onResp:" + resp.errCode);
        if (mWXPayPlugin != null && resp != null) {
            // 5：微信支付的响应类型
            if (resp.getType() == 5) {
                try {
                    mWXPayPlugin.onResp(resp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Finishes on every response, whether or not it was passed on, so this screen never stays
        // open after WeChat returns.
        this.finish();
    }
}
