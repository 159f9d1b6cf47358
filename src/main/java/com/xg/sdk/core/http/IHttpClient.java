/*
 * Contract for HttpClient's backend: tagged GET and POST requests answered through an
 * IHttpClientListener, plus cancel by tag and a pending-work check.
 */
package com.xg.sdk.core.http;

import java.util.Map;

public interface IHttpClient
{
	public boolean isWaiting();

	public void cancel(String tag);

	public void get(String url, String tag, IHttpClientListener listener);

	public void get(String url, String tag, Map<String, String> params, IHttpClientListener listener);

	public void post(String url, String tag, IHttpClientListener listener);

	public void post(String url, String tag, Map<String, String> params, IHttpClientListener listener);

}
