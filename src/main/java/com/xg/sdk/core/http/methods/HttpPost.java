/*
 * Sends form POSTs through one Volley request queue that every request shares. execute logs the
 * URL and params, then builds a StringRequest whose body comes from the map, tags it and queues
 * it. Volley's success and error callbacks log the outcome and forward it to the
 * IHttpClientListener, and cancel drops requests by tag.
 */
package com.xg.sdk.core.http.methods;

import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.IHttpClientListener;
import com.xg.sdk.core.http.utils.LogUtils;

import java.util.Map;

public class HttpPost {

    private static volatile HttpPost post;

    private RequestQueue mQueue;
    private StringRequest stringRequest;
    private String url;
    private Map<String, String> params;

    /**
     * Created lazily, and GameApplication must already hold a game activity because the
     * constructor builds the queue from it.
     */
    public static HttpPost getInstance() {
        if (post == null) {
            post = new HttpPost();
        }
        return post;
    }

    public HttpPost() {
        mQueue = Volley.newRequestQueue(GameApplication.getInstance().getGameActivity());
    }


    /**
     * 执行POST请求
     *
     * @param url
     * @param paramsMap
     * @param listener
     * @param tag       请求标签
     */
    public void execute(String url, final Map<String, String> paramsMap, final IHttpClientListener listener, String tag) {
        this.url = url;
        LogUtils.d("Request URL:" + url);
        if (paramsMap != null) {
            LogUtils.d("=============Request Params=============");
            for (String key : paramsMap.keySet()) {
                LogUtils.d ("key = " + key + "   params = " + paramsMap.get(key));
            }
            LogUtils.d("=============Request Params=============");
        }
        stringRequest = new StringRequest(Request.Method.POST, this.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("Response Success Data:" + response);
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley leaves networkResponse null when no HTTP response came back, such as on a
                // timeout, so status and body are logged only when a server answered.
                if (error.networkResponse != null) {
                    LogUtils.d("Response Failed Message:" + error.networkResponse.statusCode + ","
                            + (error.networkResponse.data != null ? new String(error.networkResponse.data) : null));
                }
                listener.onFail();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null or empty map falls back to Volley's default params, which send no form
                // body.
                if (paramsMap != null && paramsMap.size() > 0) {
                    return paramsMap;
                }
                return super.getParams();
            }
        };

        // The tag ties this request to cancel(tag), and requests that share a tag are cancelled
        // together.
        stringRequest.setTag(tag);
        mQueue.add(stringRequest);
    }

    public void cancel(String tag) {
        mQueue.cancelAll(tag);
    }
}
