package com.u8.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the U8 framework's key-value store: the app's shared preferences.
 */
public class StoreUtils {

    private static final String PREFS = "u8_sdk";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
