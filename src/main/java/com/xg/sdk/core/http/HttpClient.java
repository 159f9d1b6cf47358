package com.xg.sdk.core.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求工具类
 *
 */
public class HttpClient
{
	private static HttpClient instance = null;

	private ExecutorService executor;
	private IHttpClient httpClient;

	/**
	 * Created lazily with no locking, so the first call should come from a single thread.
	 * Otherwise concurrent first calls may each build an instance.
	 */
	public static HttpClient getInstance()
	{
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 *
	 * @Description: 取消请求
	 * @param tag  请求标签
	 */
	public void cancel(String tag)
	{
		// httpClient is null until init() runs, so cancel, get and post silently do nothing before
		// then.
		if (httpClient != null) {
			httpClient.cancel(tag);
		}
	}

	/**
	 *
	 * @Description: 销毁
	 */
	public void destroy()
	{
		// Requires init() first, because executor is only assigned there.
		executor.shutdownNow();
	}

	/**
	 *
	 * @Description: 执行get方法请求
	 * @param url 请求地址
	 * @param listener 回调接口
	 */
	public void get(String url, IHttpClientListener listener)
	{
		if (httpClient != null) {
			// Requests without an explicit tag share the tag "default", so cancel("default")
			// cancels all of them together.
			httpClient.get(url, "default", listener);
		}
	}


	/**
	 *
	 * @Description: 执行get方法请求
	 * @param url 请求地址
	 * @param tag  请求标签
	 * @param listener 回调接口
	 */
	public void get(String url,String tag, IHttpClientListener listener)
	{
		if (httpClient != null) {
			httpClient.get(url, tag, listener);
		}
	}

	/**
	 *
	 * @Description: 执行get方法请求
	 * @param url 请求地址
	 * @param tag 请求标签
	 * @param params 请求Key-Value
	 * @param listener 回调接口
	 */
	public void get(String url,String tag, Map<String, String> params, IHttpClientListener listener)
	{
		if (httpClient != null) {
			httpClient.get(url, tag, params, listener);
		}
	}

	/**
	 *
	 * @Description: 初始化
	 */
	public void init()
	{
		executor = Executors.newFixedThreadPool(3);
		httpClient = new DefaultHttpClient();
	}

	/**
	 *
	 * @Description: 是否有请求任务存在
	 * @return 是否请求
	 */
	public boolean isWaiting()
	{
		// Unlike the other methods this has no null check, so init() must have run.
		return httpClient.isWaiting();
	}

	/**
	 *
	 * @Description: 执行POST方法请求
	 * @param url 请求地址
	 * @param tag  请求标签
	 * @param listener 回调接口
	 */
	public void post(String url,String tag, IHttpClientListener listener)
	{
		if (httpClient != null) {
			httpClient.post(url, tag, listener);
		}
	}


	/**
	 *
	 * @param url 请求地址
	 * @param tag 请求标签
	 * @param params
	 * @param listener 回调接口
	 */
	public void post(String url, String tag, Map<String, String> params, IHttpClientListener listener)
	{
		if (httpClient != null) {
			httpClient.post(url, tag, params, listener);
		}
	}

	/**
	 *
	 * 执行POST方法请求
	 *
	 * @param url 请求地址
	 * @param params
	 * @param listener 回调接口
	 */
	public void post(String url, Map<String, String> params, IHttpClientListener listener)
	{
		if (httpClient != null) {
			// Uses the shared "default" tag, like get(url, listener).
			httpClient.post(url, "default", params, listener);
		}
	}
}
