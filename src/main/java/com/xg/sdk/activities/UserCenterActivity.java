/*
 * Web-based user center screen. It loads the URL from its launching intent in a JavaScript-enabled
 * WebView and exposes a bridge named platform through which the page can request SMS codes, copy
 * text, log out or buy coins. The WebView client stores each page's URL in pageUrl as loading
 * starts. Every bridge method first checks that URL against the host and port of the SDK base URL
 * and returns silently on a mismatch. Coin purchases parse a comma-separated string from the page,
 * build a PayOrder and hand it to PayPlugin. reqUserData pushes the app id, open id and token into
 * the page through a generated JavaScript URL.
 */
package com.xg.sdk.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xg.sdk.constants.Constants;
import com.xg.sdk.constants.PayPlatformType;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.web.IJsAlertListener;
import com.xg.sdk.core.web.IWebPageListener;
import com.xg.sdk.core.web.SimpleWCClient;
import com.xg.sdk.core.web.SimpleWVClient;
import com.xg.sdk.core.web.SimpleWVDownloadListener;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ISDKPayListener;
import com.xg.sdk.pay.PayPlugin;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;

public class UserCenterActivity extends BaseActivity {

    private WebView webview;
    private String title;
    private String url;
    /** The page the web view now shows; the bridge acts only for pages of the SDK's own server. */
    private volatile String pageUrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(UserCenterActivity.this, "R.layout.x_usercenter_webview"));

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        Log.d("XGSDK", "user center title:" + title + ";url:" + url);

        // initWebView assigns the webview field that the back button set up in initTile reads when
        // clicked.
        initWebView();
        initTile();


    }

    /**
     * 结束页面
     */
    private void finishPage() {
        finish();
    }


    /**
     * 初始化tile
     */
    private void initTile() {
        LinearLayout xUTitlebar = (LinearLayout) ResourceUtils.getView(UserCenterActivity.this, "R.id.x_u_titlebar");
        xUTitlebar.setVisibility(View.VISIBLE);

        TextView xUTitle = (TextView) ResourceUtils.getView(UserCenterActivity.this, "R.id.x_u_title");
        xUTitle.setText(title);

        View xUBack = ResourceUtils.getView(UserCenterActivity.this, "R.id.x_u_back");
        View xUBackgame = ResourceUtils.getView(UserCenterActivity.this, "R.id.x_u_backgame");
        xUBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history first and closes the screen only when
                // there is no earlier page.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finishPage();
                }
            }
        });
        xUBackgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

    }


    /**
     * 初始化webview
     */
    private void initWebView() {
        webview = (WebView) ResourceUtils.getView(UserCenterActivity.this, "R.id.x_u_webaccount");
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);
        // Page scripts reach JsCallInterface as the global object platform; each of its methods
        // applies the host check itself.
        webview.addJavascriptInterface(new JsCallInterface(), "platform");


        webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
            @Override
            public void onPageStarted() {
                SdkManager.getInstance().showProgress(UserCenterActivity.this, false);
            }

            @Override
            public void onPageFinished() {
                SdkManager.getInstance().hideProgress();
            }
        }) {
            // Records the URL first, then calls super so SimpleWVClient's own page-start handling,
            // which drives the progress listener, still runs.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated at the start of every navigation, including links and redirects the page
                // follows.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
            @Override
            public void onJsAlert(String message, JsResult result) {
                ResourceUtils.showTipStr(UserCenterActivity.this, message);
                // Confirming the JsResult lets the page's alert() call return; the message is
                // shown as a tip instead.
                result.confirm();

            }
        }));
        webview.setDownloadListener(new SimpleWVDownloadListener(UserCenterActivity.this));
        webview.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the progress indicator in case the screen closes while a page is still loading.
        SdkManager.getInstance().hideProgress();
    }


    /**
     * True when the page shown comes from the host (and port) of the SDK's base URL.
     */
    private boolean isSdkServerPage() {
        Uri base = Uri.parse(SdkManager.getInstance().getSdkConfig().getBaseUrl());
        // Before any page has started, pageUrl is null and String.valueOf gives the text "null",
        // which has no host, so the check returns false instead of throwing.
        Uri page = Uri.parse(String.valueOf(pageUrl));
        // A base URL without a host makes every check fail.
        return base.getHost() != null && base.getHost().equals(page.getHost()) && base.getPort() == page.getPort();
    }

    public class JsCallInterface {

        @JavascriptInterface
        public void sendSMS(String phoneNum) {
            // Calls from pages on other hosts are dropped without a reply; all four bridge methods
            // begin with this guard.
            if (!isSdkServerPage()) {
                return;
            }
            try {
                Log.d("XGSDK", "req sms code from web center. phoneNum:" + phoneNum);
                // The number is passed on as given; any exception is only printed, so the page
                // gets no error signal.
                SdkManager.getInstance().reqSmsCode(phoneNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void copyToClipboard(String str) {
            if (!isSdkServerPage()) {
                return;
            }
            Log.d("XGSDK", "copyToClipboard:" + str);
            GUtils.copyToClipboard(UserCenterActivity.this, str);
            Toast.makeText(UserCenterActivity.this, ResourceUtils.getString(UserCenterActivity.this, "R.string.x_copy_success"), Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void logout() {
            if (!isSdkServerPage()) {
                return;
            }
            try {
                // Logs out, then closes this screen; if logout throws, finish is skipped and the
                // screen stays open.
                SdkManager.getInstance().logout();
                UserCenterActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void payForCoin(String productInfoStr) {
            if (!isSdkServerPage()) {
                return;
            }
            Log.d("XGSDK", "now to pay for coin.params:" + productInfoStr);
            try {
                // Expects "payTypeIndex,productID,price,coins", e.g. "0,p1,6.0,60" gives type
                // index 0, product p1, price 6.0 and 60 coins. Fields after the fourth are
                // ignored. A missing or non-numeric field throws, the catch below takes it, and no
                // payment starts.
                String[] productInfo = productInfoStr.split(",");
                int payTypeIndex = Integer.valueOf(productInfo[0]);
                String productID = productInfo[1];
                float price = Float.valueOf(productInfo[2]);
                int coins = Integer.valueOf(productInfo[3]);

                UserCenterActivity.this.pay(payTypeIndex, productID, price, coins);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * With no logged-in user it only logs. Otherwise GUtils builds a URL that calls the page's
     * reqUserData with the app id, open id and token, and loading that URL hands them to the page.
     */
    public void reqUserData() {
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        if (user == null) {
            Log.d("XGSDK", "curr user is not logined. user is null");
            return;
        }
        String openID = user.getOpenId();
        String token = user.getToken();
        String url = GUtils.generateJsMethodUrl("reqUserData", appID, openID, token);
        webview.loadUrl(url);
    }


    private void pay(int payTypeIndex, String productID, float price, int coins) {
        // Without a logged-in user only a tip is shown and no order is built.
        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_login_tip");
            return;
        }

        SdkManager.getInstance().showProgress(UserCenterActivity.this, true);
        // Each outcome posts its tip through runOnUiThread. onFailed codes 1, 2 and 3 show the
        // fail, cancel and unknown tips, and any other code shows nothing.
        SdkManager.getInstance().setPayListener(new ISDKPayListener() {
            @Override
            public void onSuccess(String orderNo) {
                UserCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_suc");
                    }
                });
            }

            @Override
            public void onFailed(final int code, String message) {
                Log.d("XGSDK", "pay failed. code:" + code);
                UserCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_fail");
                        } else if (code == 2) {
                            ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_cancel");
                        } else if (code == 3) {
                            ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_unknown");
                        }
                    }
                });
            }
        });
        PayOrder o = new PayOrder();
        // Price is stored in hundredths and the cast drops any fraction instead of rounding, e.g.
        // 6.0 becomes 600.
        o.setPrice((int) (price * 100));
        o.setProductID(productID);

        // The coin count fills the format strings for both the product name and the description.
        String name = String.format(ResourceUtils.getString(UserCenterActivity.this, "R.string.x_xcoin_product_name"), coins);
        String desc = String.format(ResourceUtils.getString(UserCenterActivity.this, "R.string.x_xcoin_product_desc"), coins);
        o.setProductName(name);
        o.setProductDesc(desc);
        // The coin count also travels as text in extra, e.g. "60".
        o.setExtra("" + coins);
        o.setPayNotifyUrl("none");

        // payTypeIndex picks a PayPlatformType by ordinal; an index outside values() throws, and
        // payForCoin's catch takes it.
        PayPlugin.getInstance().pay(UserCenterActivity.this, o, Constants.PAY_SOURCE_WEB, PayPlatformType.values()[payTypeIndex]);
    }


}
