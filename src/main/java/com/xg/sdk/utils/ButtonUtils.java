package com.xg.sdk.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ButtonUtils {

    private static final long DIFF = 500;
    private static final Map<View, Long> lastClickTimes = new WeakHashMap<View, Long>();

    /**
     * True when the same view was already clicked less than DIFF ms ago; the click handler then
     * ignores this click. Each view keeps its own time, so clicks on different views never block
     * each other.
     */
    public static synchronized boolean isFastDoubleClick(View v) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(v);
        if (last != null && now - last < DIFF) {
            return true;
        }
        lastClickTimes.put(v, now);
        return false;
    }
}
