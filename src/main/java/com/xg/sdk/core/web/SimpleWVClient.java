/*
 * Logs page load events and errors, and forwards page start and finish to an optional
 * IWebPageListener.
 */
package com.xg.sdk.core.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xg.sdk.core.log.Log;

public class SimpleWVClient extends WebViewClient {

	private static final String TAG = "SimpleWVClient";
	private IWebPageListener listener;

	public SimpleWVClient(IWebPageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The listener is called only after the base class has handled the event.
		super.onPageFinished(view, url);
		Log.d(TAG, "----->onPageFinished");
		if (listener != null) {
			listener.onPageFinished();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Log.d(TAG, "----->onPageStarted:" + url);
		if (listener != null) {
			listener.onPageStarted();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String msg, String url) {
		super.onReceivedError(view, errorCode, msg, url);
		// Errors are only logged and are not passed to the listener.
		Log.d(TAG, "----->onReceivedError." + errorCode + ";msg:" + msg + ";url:" + url);
	}

	/**
	 * Returning false lets the WebView load every navigation itself instead of handing the URL to
	 * another app.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
