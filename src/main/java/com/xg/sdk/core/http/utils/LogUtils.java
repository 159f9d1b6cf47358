package com.xg.sdk.core.http.utils;

import android.util.Log;

import com.xg.sdk.constants.Constants;

/**
 * SDK log lines under the SDK's own tag (Constants.TAG).
 */
public class LogUtils {

	public static void d(String msg) {
		Log.d(Constants.TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(Constants.TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(Constants.TAG, String.valueOf(msg));
	}
}
