package com.u8.sdk.log;

/**
 * Stand-in for the U8 framework's log wrapper: writes to logcat.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
