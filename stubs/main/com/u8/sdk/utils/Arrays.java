package com.u8.sdk.utils;

/**
 * Stand-in for the U8 framework's array helper.
 */
public class Arrays {

    public static boolean contain(String[] arr, String s) {
        if (arr == null) {
            return false;
        }
        for (String a : arr) {
            if (a.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
