/*
 * Implements IHttpClient by handing each call to the HttpGet or HttpPost singleton, and
 * HttpClient.init installs it as HttpClient's backend. Requests go onto Volley queues, and results
 * arrive later through the listener.
 */
package com.xg.sdk.core.http;

import com.xg.sdk.core.http.methods.HttpGet;
import com.xg.sdk.core.http.methods.HttpPost;

import java.util.Map;

public class DefaultHttpClient implements IHttpClient {


    @Override
    public boolean isWaiting() {
        return false;
    }

    @Override
    public void cancel(String tag) {
        try {
            // A tag may mark GETs and POSTs alike, so both queues are cancelled. Any throwable is
            // ignored, and if the POST side throws, the GET cancel is skipped.
            HttpPost.getInstance().cancel(tag);
            HttpGet.getInstance().cancel(tag);
        } catch (Throwable e) {

        }
    }

    @Override
    public void get(String url, String tag, IHttpClientListener listener) {
        HttpGet.getInstance().execute(url, tag, null, listener);
    }

    @Override
    public void get(String url, String tag, Map<String, String> params, IHttpClientListener listener) {
        HttpGet.getInstance().execute(url, tag, params, listener);
    }

    @Override
    public void post(String url, String tag, IHttpClientListener listener) {
        // A null map leaves the POST with Volley's default params.
        HttpPost.getInstance().execute(url, null, listener, tag);
    }

    @Override
    public void post(String url, String tag, Map<String, String> params, IHttpClientListener listener) {
        HttpPost.getInstance().execute(url, params, listener, tag);
    }

}
