/*
 * Reads and writes typed values in one app-private preferences file, named after the package name
 * plus "_preferences". Every method goes through the static cache sp. The per-user variants append
 * an underscore and a uid to the key, and every write is committed synchronously before the method
 * returns.
 */
package com.xg.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xg.sdk.core.game.GameApplication;

public class StoreUtils {
	/**
	 * Set on first use and never replaced, so the context passed to the first call decides which
	 * file every later call uses.
	 */
	private static SharedPreferences sp;

	public static boolean getBoolean(Context context, String name, boolean defValue) {
		return getSharedPreferences(context).getBoolean(name, defValue);
	}

	public static int getInt(Context context, String name, int defValue) {
		return getSharedPreferences(context).getInt(name, defValue);
	}

	/**
	 * Reads the key name + "_" + uid, so name "level" with uid "42" reads "level_42", the same key
	 * the uid variant of putInt writes.
	 */
	public static int getInt(Context context, String name, int defValue, String uid) {
		return getSharedPreferences(context).getInt(name + "_" + uid, defValue);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		if (context == null) {
			// A null context falls back to the application context held by GameApplication.
			context = GameApplication.getInstance().getApplication();
		}
		if (sp == null) {
			sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static String getString(Context context, String name) {
		// A missing key reads as an empty string rather than null.
		return getSharedPreferences(context).getString(name, "");
	}

	public static String getString(Context context, String name, String uid) {
		return getSharedPreferences(context).getString(name + "_" + uid, "");
	}

	public static void putBoolean(Context context, String name, boolean value) {
		SharedPreferences shared = getSharedPreferences(context);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public static void putInt(Context context, String name, int value) {
		SharedPreferences shared = getSharedPreferences(context);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static void putInt(Context context, String name, int value, String uid) {
		SharedPreferences shared = getSharedPreferences(context);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(name + "_" + uid, value);
		editor.commit();
	}

	public static void putString(Context context, String name, String value) {
		// An empty name or value makes the call do nothing, so this method cannot overwrite a
		// stored string with an empty one.
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(name)) {
			return;
		}
		SharedPreferences shared = getSharedPreferences(context);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(name, value);
		editor.commit();
	}
}
