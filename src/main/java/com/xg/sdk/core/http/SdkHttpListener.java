/*
 * Parses the response string as JSON into the class given at construction and passes the typed
 * object on.
 */
package com.xg.sdk.core.http;

import com.xnsdk.fastjson.JSON;

public abstract class SdkHttpListener<T> implements IHttpClientListener
{
	Class clazz=null;
	public SdkHttpListener(Class clazz) {
		super();
		this.clazz = clazz;
	}


	public abstract void onSuccess(T result) ;

	@Override
	public void onSuccess(String result)
	{
		onSuccess((T) JSON.parseObject(result, clazz));
	}
}
