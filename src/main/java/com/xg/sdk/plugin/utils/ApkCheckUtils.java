/*
 * Reports whether the package named by WEIXIN_PACKAGE is installed, asking ApkHelper, which
 * answers false for an unknown package.
 */
package com.xg.sdk.plugin.utils;

import android.content.Context;

import com.xg.sdk.core.utils.ApkHelper;

public class ApkCheckUtils {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static boolean isWeixinInstalled(Context context) {
        return ApkHelper.isApkInstalled(context, WEIXIN_PACKAGE);
    }
}
