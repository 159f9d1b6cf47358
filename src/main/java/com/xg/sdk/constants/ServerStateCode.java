/*
 * Server status codes: success is the int 0, while the registration kinds are the strings "1" to
 * "3".
 */
package com.xg.sdk.constants;

/**
 * 服务器状态码
 */
public class ServerStateCode {
	/**
	 * 成功
	 */
	public static final int SUCCESS = 0;
	
	public static final String REGISTER_USER = "1";
	public static final String REGISTER_PHONE = "2";
	public static final String REGISTER_DEVICE = "3";

}
