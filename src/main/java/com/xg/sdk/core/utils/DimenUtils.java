/*
 * Converts dp to whole pixels and rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
 * truncates to 5.
 */
package com.xg.sdk.core.utils;

import android.content.res.Resources;

public class DimenUtils {

	public static int dp2px(Resources res, float dp) {
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}
}
