/*
 * Receives a page's JavaScript alert message and its pending JsResult.
 */
package com.xg.sdk.core.web;

import android.webkit.JsResult;

public interface IJsAlertListener {
	public void onJsAlert(String msg, JsResult result);
}
