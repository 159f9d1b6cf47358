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
import com.xg.sdk.core.http.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HttpGet
{
    private static volatile HttpGet get;

    private RequestQueue mQueue;
    private StringRequest stringRequest;

    /**
     * Created on first use. The field is volatile but the check is unlocked, so first use should
     * come from one thread.
     */
    public static HttpGet getInstance()
    {
        if (get==null) {
            get=new HttpGet();
        }
        return get;
    }

    public HttpGet(){
        // The queue is built from the game activity, so GameApplication must already hold it when
        // the first request is made.
        mQueue = Volley.newRequestQueue(GameApplication.getInstance().getGameActivity());
    }


    /**
     * 执行GET请求
     * @param url       请求地址
     * @param tag       请求标签
     * @param paramsMap 参数
     * @param listener  请求回调
     */
    public void execute(String url, String tag, final Map<String, String> paramsMap, final IHttpClientListener listener)
    {
        // A GET has no body, so the params go into the query string.
        if (paramsMap!=null&&paramsMap.size()>0) {
            try {
                url += (url.contains("?") ? "&" : "?") + HttpUtils.format(paramsMap, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each call overwrites stringRequest. The queue keeps its own reference, so earlier
        // requests still complete.
        stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers both callbacks on the main thread. The listener must be
                        // non-null, since it is called unconditionally.
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these only for a body, which a GET does not send. A null or empty
                // map falls back to the default params.
                if (paramsMap!=null&&paramsMap.size()>0) {
                    return paramsMap;
                }
                return super.getParams();
            }
        };
        stringRequest.setTag(tag);
        mQueue.add(stringRequest);
    }

    /**
     * Cancels every queued or in-flight GET with this tag. Volley delivers no callback for a
     * cancelled request.
     */
    public void cancel(String tag){
        mQueue.cancelAll(tag);
    }

}
