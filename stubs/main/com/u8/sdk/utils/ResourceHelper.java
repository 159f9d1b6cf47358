package com.u8.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the U8 framework's resource lookup by name: "R.layout.foo" gives the id of layout
 * foo in the app's package (0 when there is none).
 */
public class ResourceHelper {

    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
