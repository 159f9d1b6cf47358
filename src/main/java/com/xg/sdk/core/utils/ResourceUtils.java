package com.xg.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.xg.sdk.core.game.GameApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * Resources by name: "R.type.name" (e.g. "R.layout.x_float_view") is looked up at run time in the
 * package of the given context.
 */
public class ResourceUtils {
	private static final String STRING_PREFIX = "R.string.";

	/**
	 * The id of "R.type.name", 0 when there is no such resource.
	 */
	public static int getResourceID(Context context, String rName) {
		String[] parts = rName.split("\\.");
		if (parts.length != 3) {
			return 0;
		}
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}

	public static String getString(Context context, String rName) {
		return context.getResources().getString(getResourceID(context, rName));
	}

	public static View getView(Activity activity, String idName) {
		return activity.findViewById(getResourceID(activity, idName));
	}

	public static View getView(Context context, View parent, String idName) {
		return parent.findViewById(getResourceID(context, idName));
	}

	public static View getViewByParent(View parent, String idName) {
		return parent.findViewById(getResourceID(parent.getContext(), idName));
	}

	public static View getViewByWindow(Window window, String idName) {
		return window.findViewById(getResourceID(window.getContext(), idName));
	}

	/**
	 * Loads a raw resource ("R.raw.name") as Properties.
	 */
	public static Properties getProperties(Context context, String rName) throws Exception {
		Properties properties = new Properties();
		InputStream in = context.getResources().openRawResource(getResourceID(context, rName));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	/**
	 * Toast of a string resource ("R.string.name") or, for any other text, of the text itself.
	 * Safe from any thread: the toast is shown on the main thread.
	 */
	public static void showTip(Context context, String textOrName) {
		final Context ctx = context != null ? context : GameApplication.getInstance().getApplication();
		String text = String.valueOf(textOrName);
		if (text.startsWith(STRING_PREFIX) && getResourceID(ctx, text) != 0) {
			text = getString(ctx, text);
		}
		showTipStr(ctx, text);
	}

	public static void showTipStr(final Context context, final String text) {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void runOnUIThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
