/*
 * Asks the package manager about installed packages by name and copies an asset to disk. The three
 * package queries turn a missing package into 0, "" or false instead of throwing.
 */
package com.xg.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkHelper {

	/**
	 * Version code of an installed package, 0 when it is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Version name of an installed package, "" when it is not installed.
	 */
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Copies the asset to destDir/assetName, creating destDir when needed.
	 */
	public static boolean copyApkFromAssets(Context context, String assetName, String destDir) {
		File dir = new File(destDir);
		// An existing directory is reused as is; if mkdirs fails, nothing is opened and the copy
		// reports false.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// try-with-resources closes both streams whether or not the copy finishes.
		// FileOutputStream truncates any file already at destDir/assetName, so an older copy is
		// replaced.
		try (InputStream in = context.getAssets().open(assetName);
			 OutputStream out = new FileOutputStream(new File(dir, assetName))) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the asset, and the last chunk is usually shorter than
			// 8192 bytes, so only the first n bytes are written each time.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Alpha runs from 0, fully transparent, to 255, fully opaque.
	 */
	public static void setImageAlpha(ImageView view, int alpha) {
		view.setImageAlpha(alpha);
	}
}
