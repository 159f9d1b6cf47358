package com.xg.sdk.core.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of text (UTF-8), for values kept in the preferences.
 */
public class Base64 {

	public static String encode(String text) {
		return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(android.util.Base64.decode(text, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
