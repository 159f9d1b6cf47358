package com.xg.sdk.core.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * Form body "k1=v1&k2=v2", keys and values URL-encoded in the given charset; a null value is
	 * sent as an empty one.
	 */
	public static String format(Map<String, String> parameters, String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
		}
		return sb.toString();
	}
}
