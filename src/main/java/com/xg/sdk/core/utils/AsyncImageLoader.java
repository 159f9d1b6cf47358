package com.xg.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the image whose URL is the view's tag on a background thread and shows it through the
 * handler; loaded images are cached by URL until releaseBitmapCache.
 */
public class AsyncImageLoader {
	private final Handler handler;
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public AsyncImageLoader(Context context, Handler handler) {
		this.handler = handler;
	}

	public void loadBitmap(final ImageView view) {
		final String url = String.valueOf(view.getTag());
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final Bitmap bitmap;
					try (InputStream in = conn.getInputStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						conn.disconnect();
					}
					if (bitmap == null) {
						return;
					}
					synchronized (cache) {
						cache.put(url, bitmap);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The view may have been given another URL meanwhile.
							if (url.equals(String.valueOf(view.getTag()))) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void releaseBitmapCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
