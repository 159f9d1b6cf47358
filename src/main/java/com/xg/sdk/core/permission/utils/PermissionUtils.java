package com.xg.sdk.core.permission.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

	/**
	 * Runtime permissions exist from Android 6.0 (API 23).
	 */
	public static boolean isOverMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * The permissions among the given ones that the activity does not hold yet.
	 */
	public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	/**
	 * The activity behind an Activity or a Fragment (framework or support).
	 */
	public static Activity getActivity(Object object) {
		if (object instanceof Activity) {
			return (Activity) object;
		} else if (object instanceof Fragment) {
			return ((Fragment) object).getActivity();
		} else if (object instanceof android.support.v4.app.Fragment) {
			return ((android.support.v4.app.Fragment) object).getActivity();
		}
		return null;
	}
}
