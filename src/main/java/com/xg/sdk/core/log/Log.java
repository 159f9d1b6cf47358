package com.xg.sdk.core.log;

/**
 * The SDK's logger, written to the Android log. Screens call init and destory around their use of
 * it; the Android log needs no set-up or release, so both do nothing.
 */
public class Log {

	public static void init(android.content.Context context) {
	}

	public static void destory() {
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, String.valueOf(msg), t);
	}
}
