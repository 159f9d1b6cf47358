/*
 * Shared SDK constants: server endpoint paths, local storage keys, the pay plugin's install path,
 * APK name, package and activity names, and pay-source codes. getURL is the only method. It builds
 * a full request address by appending one of the path constants to the base URL from the
 * SdkManager singleton's config, so that config must be available before any call.
 */
package com.xg.sdk.constants;

import com.xg.sdk.service.SdkManager;

public class Constants {
	/**
	 * Paths are relative to the configured base URL. Most are API calls, while FUC_USER_CENTER and
	 * FUC_GIFT_CENTER name .html pages.
	 */
	public static final String FUC_INIT = "/user/init";
	public static final String FUC_LOGIN = "/user/login";
	public static final String FUC_LOGIN_TOKEN = "/user/tokenLogin";
	public static final String FUC_REGISTER = "/user/register";
	public static final String FUC_REGISTERONEKEY = "/user/registeronekey";
	public static final String FUC_REFRESH_TOKEN = "/user/refreshToken";
	public static final String FUC_GET_ORDER = "/order/create";
	public static final String FUC_SUBMIT = "/user/submit";
	public static final String FUC_REALNAME_AUTH = "/user/real";
	public static final String FUC_FAST_LOGIN = "/user/visitor/login";
	public static final String FUC_USER_CENTER = "/m_usercenter.html";
	public static final String FUC_VISITOR_UPDATE = "/user/visitor/bind";
	public static final String FUN_FORGET_PWD = "/user/forget";
	public static final String FUN_VERIFY = "/user/check";
	public static final String FUN_BINDPHONE = "/user/bind";
	public static final String FUC_SMS = "/user/sms";
	public static final String CHECK_SMS_CODE = "/user/checksmscode";
	public static final String FUC_GIFT_CENTER = "/m_gift.html";
	public static final String FUC_UPDATE_DEVICE = "/user/updateDevice";

	public static final String FUC_ONLINE_START= "/user/onlineStart";
	public static final String FUC_ONLINE_STOP= "/user/onlineStop";
	public static final String FUC_ONLINE_QUERY= "/user/onlineQuery";

	/**
	 * No separator is inserted, so each path constant carries its own leading slash; for a base
	 * "B" and FUC_LOGIN the result is "B/user/login". The base is read on every call, so a config
	 * change applies to the next URL built.
	 */
	public static String getURL(String partUrl){
		String url = SdkManager.getInstance().getSdkConfig().getBaseUrl();
		return url + partUrl;
	}

	/**
	 * TAG
	 */
	public final static String TAG = "XGSDK";

	/**
	 * Keys for locally kept user data; any saved entries are found by these string values, not by
	 * the constant names.
	 */
	public static final String SKEY_USER = "plocal_users";
	public static final String SKEY_FAST_USERNAME = "plocal_f_username";
	public static final String SKEY_FAST_PASSWORD = "plocal_f_password";

	/**
	 * Pay plugin details: the APK's install path and file name, its package name, and the fully
	 * qualified names of its two activities.
	 */
	public static final String PAY_PLUGIN_INSTALL_PATH = "/paytend_wx/pay_apk";
	public static final String PAY_PLUGIN_APKNAME = "XSDKPayPlugin.apk";
	public static final String PAY_PLUGIN_PNAME = "com.xg.sdk";
	public static final String PAY_PLUGIN_ACTIVITY = "com.xg.sdk.plugin.activities.SimplePayActivity";
	public static final String PAY_PLUGIN_WEBACTIVITY = "com.xg.sdk.plugin.activities.PayForWebActivity";
	
	
	/**
	 * 支付来源应用内
	 */
	public static final int PAY_SOURCE_APP = 1;
	/**
	 * 支付来源H5
	 */
	public static final int PAY_SOURCE_WEB = 2;
}
