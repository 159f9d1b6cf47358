/*
 * Screen that shows a web page in a WebView under a title bar. The title and URL come from the
 * launching intent. initWebView sets up the WebView: JavaScript is on, page loads show and hide
 * SdkManager's progress indicator, and JavaScript alerts become tips. Scripts can reach a
 * copyToClipboard bridge named platform. initTile then wires the back button to walk the page
 * history and the back-to-game button to close the screen.
 */
package com.xg.sdk.activities;

import android.content.Intent;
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

import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.web.IJsAlertListener;
import com.xg.sdk.core.web.IWebPageListener;
import com.xg.sdk.core.web.SimpleWCClient;
import com.xg.sdk.core.web.SimpleWVClient;
import com.xg.sdk.core.web.SimpleWVDownloadListener;
import com.xg.sdk.service.SdkManager;

public class GiftCenterActivity extends BaseActivity {

    private WebView webview;
    private String title;
    private String url;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up at run time from its name string through ResourceUtils.
        setContentView(ResourceUtils.getResourceID(GiftCenterActivity.this, "R.layout.x_usercenter_webview"));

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
        LinearLayout xUTitlebar = (LinearLayout) ResourceUtils.getView(GiftCenterActivity.this, "R.id.x_u_titlebar");
        xUTitlebar.setVisibility(View.VISIBLE);

        TextView xUTitle = (TextView) ResourceUtils.getView(GiftCenterActivity.this, "R.id.x_u_title");
        xUTitle.setText(title);

        LinearLayout xUBack = (LinearLayout) ResourceUtils.getView(GiftCenterActivity.this, "R.id.x_u_back");
        LinearLayout xUBackgame = (LinearLayout) ResourceUtils.getView(GiftCenterActivity.this, "R.id.x_u_backgame");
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
        webview = (WebView) ResourceUtils.getView(GiftCenterActivity.this, "R.id.x_u_webaccount");
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // With no cache and no DOM storage, each visit fetches the page again and web storage does
        // not persist.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);
        // Page scripts reach JsCallInterface as the global object platform.
        webview.addJavascriptInterface(new JsCallInterface(), "platform");


        webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
            @Override
            public void onPageStarted() {
                // Each page start shows the progress indicator, and each page finish hides it
                // again.
                SdkManager.getInstance().showProgress(GiftCenterActivity.this, false);
            }

            @Override
            public void onPageFinished() {
                SdkManager.getInstance().hideProgress();
            }
        }));
        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
            @Override
            public void onJsAlert(String message, JsResult result) {
                ResourceUtils.showTipStr(GiftCenterActivity.this, message);
                // Confirming the JsResult lets the page's alert() call return; the message is
                // shown as a tip instead of a dialog.
                result.confirm();

            }
        }));
        webview.setDownloadListener(new SimpleWVDownloadListener(GiftCenterActivity.this));
        webview.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the progress indicator in case the screen closes while a page is still loading.
        SdkManager.getInstance().hideProgress();
    }

    public class JsCallInterface {

        @JavascriptInterface
        public void copyToClipboard(String str) {
            Log.d("XGSDK", "copyToClipboard:" + str);
            GUtils.copyToClipboard(GiftCenterActivity.this, str);
            Toast.makeText(GiftCenterActivity.this, ResourceUtils.getString(GiftCenterActivity.this, "R.string.x_copy_success"), Toast.LENGTH_SHORT).show();
        }

    }


}
