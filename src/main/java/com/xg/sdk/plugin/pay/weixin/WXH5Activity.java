package com.xg.sdk.plugin.pay.weixin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.web.IJsAlertListener;
import com.xg.sdk.core.web.SimpleWCClient;
import com.xg.sdk.core.web.SimpleWVDownloadListener;
import com.xg.sdk.plugin.service.PayManager;
import com.xg.sdk.plugin.widgets.SimpleProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXH5Activity extends Activity
{
    private WebView webview;
    private String title;
    /**
     * Payment page url from the intent, with the redirect_url parameter appended in onCreate
     * before it is loaded.
     */
    private String url;
    /**
     * Sent as the Referer header on the first load and on every navigation the client overrides;
     * after onCreate it always starts with http.
     */
    private String referer;
    private SimpleProgressDialog progressDialog;

    /**
     * Reveals the title bar and wires its two buttons: back steps through WebView history and
     * closes only when there is none left, backGame closes at once. webview must be initialized
     * before a click arrives.
     */
    private void initTile()
    {
        RelativeLayout title_bar = (RelativeLayout)ResourceUtils.getView(this, "R.id.x_p_u_titlebar");
        title_bar.setVisibility(View.VISIBLE);

        TextView titleText = (TextView)ResourceUtils.getView(this, "R.id.x_p_u_title");
        titleText.setText(title);

        LinearLayout back = (LinearLayout)ResourceUtils.getView(this, "R.id.x_p_u_back");
        LinearLayout backGame = (LinearLayout)ResourceUtils.getView(this, "R.id.x_p_u_backgame");

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (webview.canGoBack())
                {
                    webview.goBack();
                }
                else
                {
                    finishPage();
                }
            }
        });

        backGame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishPage();
            }
        });

    }

    private void finishPage()
    {
        finish();
    }

    private void initWebView()
    {
        webview = (WebView)ResourceUtils.getView(this, "R.id.x_p_u_web_client");
        webview.setBackgroundColor(Color.TRANSPARENT);

        // Software rendering for this view, used together with the transparent background set
        // above.
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = webview.getSettings();

        //支持JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page script reaches a JsCallInterface instance as window.platform; only methods marked
        // @JavascriptInterface are callable from it.
        webview.addJavascriptInterface(new JsCallInterface(), "platform");


        webview.setWebViewClient(new WebViewClient()
        {
            //5.0以上的重载方式
            @Override
            @TargetApi(value = 21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Newer API levels pass a request object; its URL string goes through the same
                // handling as the older overload.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            //5.0以下的重载方式
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.d("XGSDK", "weixin h5 pay url:" + url);
                // The Weixin pay scheme cannot load in a WebView, so an ACTION_VIEW intent hands
                // it to the installed app.
                if (url.startsWith("weixin://wap/pay?"))
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                else
                {
                    Log.d("XGSDK", "load url with referer............." + url);
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                }
                // Returning true in both branches means the WebView never loads a URL on its own;
                // every page load is the explicit loadUrl carrying the Referer.
                return true;
            }
        });

        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener()
        {

            @Override
            public void onJsAlert(String msg, JsResult result)
            {
            }
        }));

        webview.setDownloadListener(new SimpleWVDownloadListener(this));

        Log.d("XGSDK", "weixin h5 pay refer url:" + referer);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", referer);
        webview.loadUrl(url, extraHeaders);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.x_p_h5_webview"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        referer = intent.getStringExtra("referer");

        // Without a url or referer the payment is reported as failure code 1 and the activity
        // closes before any view setup.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(referer))
        {
            Log.e("XGSDK", "url and referer can not be null");
            PayManager.getInstance().payFailCallback(1);
            finish();
            return;
        }

        referer = referer.trim();
        if (!referer.startsWith("http"))
        {
            referer = "http://" + referer;
        }

        String wx_callback = PayManager.getInstance().getSdkConfig().getBaseUrl() + "/m_wxcallback.html";

        try
        {
            // Joined with &, so url is expected to already carry a query string; if encoding fails
            // the url is loaded without redirect_url.
            url += "&redirect_url=" + URLEncoder.encode(wx_callback, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        Log.d("XGSDK", "weixin h5 pay title:" + title + ";url:" + url + ";referer:" + referer);

        initWebView();

    }

    /**
     * Dismisses any dialog still referenced before showing a new masked one, so only one is held
     * at a time.
     */
    private void showProgress()
    {
        try
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new SimpleProgressDialog(this, ResourceUtils.getResourceID(this, "R.style.x_p_dialog_with_mask"));
            progressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and drops the dialog if there is one; onDestroy calls this to close a dialog still
     * showing.
     */
    private void hideProgress()
    {
        if (progressDialog != null)
        {
            try
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    public class JsCallInterface
    {
        public JsCallInterface()
        {
        }

        @JavascriptInterface
        public void wxPayResult()
        {
            Log.d("XGSDK", "weixin pay result callback called");
            PayManager.getInstance().checkPaying();
            WXH5Activity.this.finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        hideProgress();
    }

    @Override
    public void onPause()
    {
        // Called when Weixin opens over this page; onResume logs the return.
        Log.d("XGSDK", "onPause called. weixin pay back");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("XGSDK", "onResume called. enter or back");
    }

}
