package com.xg.sdk.core.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP 请求请求体基类
 *
 */
public interface IHttpEntity {
	
	/**
	 * 
	 * @return InputStream
	 */
	InputStream getContent();

	/** 
	 * @return String
	 */
	String getContentType();
	
	/** 
	 * @return void
	 */
	void writeTo(OutputStream outstream) throws IOException;

}
