package com.xg.sdk.core.web;

import android.content.Context;
import android.webkit.DownloadListener;

import com.xg.sdk.core.utils.GUtils;

/**
 * A download started in a web page is handed to the browser.
 */
public class SimpleWVDownloadListener implements DownloadListener {
	private final Context context;

	public SimpleWVDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		GUtils.openBrowser(context, url);
	}
}
