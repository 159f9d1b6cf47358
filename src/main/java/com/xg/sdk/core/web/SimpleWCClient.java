/*
 * Routes JavaScript alerts to an optional IJsAlertListener, and returning true tells the WebView
 * to show no dialog of its own.
 */
package com.xg.sdk.core.web;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SimpleWCClient extends WebChromeClient {

	private static final String TAG = "SimpleWCClient";

	private IJsAlertListener listener;

	public SimpleWCClient(IJsAlertListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Log.d(TAG, "on js alert:" + message);
		if (listener != null) {
			listener.onJsAlert(message, result);
		} else {
			// Without a listener the alert is confirmed at once, so the page's script is not left
			// waiting.
			result.confirm();
		}
		return true;
	}

}
