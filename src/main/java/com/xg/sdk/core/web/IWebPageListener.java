/*
 * Callbacks for when a web page starts and finishes loading.
 */
package com.xg.sdk.core.web;

public interface IWebPageListener {
	public void onPageStarted();

	public void onPageFinished();
}
