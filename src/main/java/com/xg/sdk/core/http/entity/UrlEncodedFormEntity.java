/*
 * Encodes a parameter map into a form body with HttpUtils.format and sends it as
 * application/x-www-form-urlencoded with the charset appended, using UTF-8 unless another charset
 * is given.
 */
package com.xg.sdk.core.http.entity;

import com.xg.sdk.core.http.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 对Form 进行编码
 *
 */
public class UrlEncodedFormEntity extends StringEntity {

	public UrlEncodedFormEntity(Map<String, String> parameters) throws UnsupportedEncodingException {
		this(parameters, "UTF-8");
	}

	public UrlEncodedFormEntity(Map<String, String> parameters, String charset) throws UnsupportedEncodingException {
		super(HttpUtils.format(parameters, charset),
				"application/x-www-form-urlencoded", charset);
	}
}
