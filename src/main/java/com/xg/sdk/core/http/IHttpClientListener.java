/*
 * Callback for a request: the response body as text, or failure.
 */
package com.xg.sdk.core.http;

public interface IHttpClientListener
{
	public void onSuccess(String result);

	public void onFail();
}
