/*
 * Hosts a WebView that loads a url and shows a title, both taken from the fragment arguments.
 * SdkManager's progress indicator is shown while pages load, and JavaScript alerts are relayed as
 * tips. Page script can call copyToClipboard on the object exposed as platform. The title-bar back
 * control walks WebView history first; once that is empty it either finishes, when opened with
 * fromRegister, or opens SdkAccountCenterFragment. The back-to-game control sets the close-center
 * flag, finishes, and pops the game activity.
 */
package com.xg.sdk.fragment.sdk;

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

import com.xg.sdk.core.base.AbsAct;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.web.IJsAlertListener;
import com.xg.sdk.core.web.IWebPageListener;
import com.xg.sdk.core.web.SimpleWCClient;
import com.xg.sdk.core.web.SimpleWVClient;
import com.xg.sdk.core.web.SimpleWVDownloadListener;
import com.xg.sdk.service.SdkManager;

public class WebContentFragment extends AbsFragment {

    private String title, url;
    private boolean fromLoginRegister;
    private WebView webView;

    /**
     * Logs and then finishes; used only by the back-to-game path.
     */
    private void finishPage() {
        LogUtils.d("finish page");
        finish();
    }

    @Override
    protected void closeFragment() {

    }

    @Override
    protected int getContentLayoutId() {
        return ResourceUtils.getResourceID(getContext(), "R.layout.x_usercenter_webview");
    }

    @Override
    protected void initView(View rootView) {
        //设置按返回键的监听事件
        BackHandledInterface backHandledInterface = new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {//拦截back事件
                finish();
            }
        };
        ((AbsAct) getActivity()).setSdkBackPressed(backHandledInterface);

        // getArguments must be non-null; missing title or url keys read as null, and a missing
        // fromRegister reads as false, which routes back to the account center.
        Bundle extras = getArguments();
        title = extras.getString("title");
        url = extras.getString("url");
        fromLoginRegister = extras.getBoolean("fromRegister");

        webView = (WebView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_u_webaccount");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);
        // Pages can call platform.copyToClipboard because JsCallInterface is registered under that
        // name.
        webView.addJavascriptInterface(new JsCallInterface(), "platform");
        webView.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
            @Override
            public void onPageFinished() {
                SdkManager.getInstance().hideProgress();
            }

            @Override
            public void onPageStarted() {
                // The progress indicator opened here is closed in onPageFinished and again in
                // onDestroy.
                SdkManager.getInstance().showProgress(getContext(), false);
            }
        }));
        webView.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
            @Override
            public void onJsAlert(String message, JsResult result) {
                ResourceUtils.showTipStr(getActivity(), message);
                // The alert is shown as a tip and confirmed at once, so page script continues
                // without waiting on a dialog.
                result.confirm();
            }
        }));
        webView.setDownloadListener(new SimpleWVDownloadListener(getContext()));
        webView.loadUrl(url);

        LinearLayout titleBar = (LinearLayout) ResourceUtils.getView(getActivity(), rootView, "R.id.x_u_titlebar");
        titleBar.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_u_title");
        titleTv.setText(title);

        View backTv = ResourceUtils.getView(getActivity(), rootView, "R.id.x_u_back");
        View backGameIv = ResourceUtils.getView(getActivity(), rootView, "R.id.x_u_backgame");
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, after following one link, the first tap returns to the opening page
                // and the second falls through to the fromLoginRegister check.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (fromLoginRegister) {
                        finish();
                    } else {
                        Bundle extras = new Bundle();
                        // isFullScreen is set for the account center screen, matching the other
                        // full-screen launches in this package.
                        extras.putBoolean("isFullScreen", true);
                        BackgroundAct.showFragment(getActivity(), extras, SdkAccountCenterFragment.class, new OnFragmentDismissCallBack() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                }
            }
        });
        backGameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the close-center flag, finishes this page, then pops the whole game
                // activity.
                SdkManager.getInstance().setCloseCenter(true);
                finishPage();
                BackgroundAct.getInstance().popGameActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding the indicator here covers a page destroyed after onPageStarted but before
        // onPageFinished, which would otherwise leave the progress indicator showing.
        SdkManager.getInstance().hideProgress();
    }

    //定义JS需要调用的方法
    //被JS调用的方法必须加入@JavascriptInterface注解
    public class JsCallInterface {
        /**
         * 复制到剪贴板
         */
        @JavascriptInterface
        public void copyToClipboard(String code) {
            // Logs the value, copies it through GUtils and confirms with a short toast built from
            // the x_copy_success string.
            Log.d("XGSDK", "copyToClipboard:" + code);
            GUtils.copyToClipboard(getContext(), code);
            Toast.makeText(getContext(), ResourceUtils.getString(getContext(), "R.string.x_copy_success"), Toast.LENGTH_SHORT).show();
        }

    }
}
