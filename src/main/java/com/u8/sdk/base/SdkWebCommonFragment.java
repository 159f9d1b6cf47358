/*
 * Full-screen web page with a title bar, used to show agreement pages. initView reads url and
 * title from the arguments, then initWebView configures and loads the page, and initTitle wires
 * the back control. The title bar's back control and the hardware Back key, through the host
 * activity, both step back through the page history and call finish() once there is no history
 * left.
 */
package com.u8.sdk.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u8.sdk.core.temp.R;
import com.u8.sdk.utils.ResourceHelper;
import com.xg.sdk.core.base.AbsAct;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;

public class SdkWebCommonFragment extends AbsFragment {

    private String title;
    private String url;
    private WebView webview;
    private View contentView;

    @Override
    protected int getContentLayoutId() {
        return ResourceHelper.getIdentifier(getActivity(), "R.layout.u8_fragment_protocol_webview");
    }

    @Override
    protected void initView(View rootView) {
        this.contentView = rootView;
        // Arguments must hold url and title, as goAgreement puts them there; the host must be an
        // AbsAct because initTitle casts to it.
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        webview = rootView.findViewById(R.id.u8_p_webprotocol);
        title = bundle.getString("title");
        Log.d("U8SDK", "u8 protocol title:" + title + ";url:" + url + webview);
        initWebView();
        initTitle();
    }

    private void initTitle() {
        LinearLayout backLayout = contentView.findViewById(R.id.u8_p_back);
        TextView textView = contentView.findViewById(R.id.u8_p_title);
        textView.setText(title);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }

            }
        });
        // Hardware Back goes the same way as the title bar's back.
        ((AbsAct) getActivity()).setSdkBackPressed(new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {
                // This handler replaces any handler set earlier, so this fragment owns Back until
                // another one is registered.
                backLayout.performClick();
            }
        });

    }

    @SuppressLint("NewApi")
    private void initWebView() {
        WebSettings settings = webview.getSettings();

        // JavaScript is on and the cache is off; zoom controls and a wide viewport with overview
        // mode scale the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app, which gives the back control a history to step through.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);
    }

    @Override
    protected void closeFragment() {

    }

}
