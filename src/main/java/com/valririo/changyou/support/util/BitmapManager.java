/*
 * INSTANCE records which URL each ImageView last asked for. It serves a cached bitmap at once, or
 * shows the placeholder and queues a download on a three-thread pool. The result is posted to the
 * main looper and applied only if the view still wants that URL. Nothing removes entries from
 * cache.
 */
package com.valririo.changyou.support.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the network into ImageViews off the UI thread, keeping the loaded ones in
 * memory. While a picture loads, or when it fails, the view shows the placeholder. A view that
 * is reused for another URL meanwhile (list rows) keeps the newer picture.
 */
public enum BitmapManager {
	INSTANCE;

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys: a view no longer referenced anywhere else drops out of the map instead of being
	 * kept alive here.
	 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so the final setImageBitmap runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bitmap) {
		placeholder = bitmap;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded before the cache check, so even a cache hit overrides a download still running
		// for the view's older URL.
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Stays shown if the download fails; if setPlaceholder was never called, the view is
		// cleared instead.
		imageView.setImageBitmap(placeholder);
		pool.submit(new Runnable() {
			public void run() {
				// Two views asking for the same uncached URL each download it; the later put
				// replaces the earlier bitmap.
				final Bitmap loaded = download(url);
				if (loaded != null) {
					cache.put(url, loaded);
				}
				handler.post(new Runnable() {
					public void run() {
						// Example: a row asks for A and is reused for B before A arrives; views
						// now holds B, so A is cached but not shown in that row.
						if (loaded != null && url.equals(views.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, which loadBitmap treats
				// like a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
