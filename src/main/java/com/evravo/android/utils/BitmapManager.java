/*
 * Loads network images into ImageViews off the main thread and keeps the decoded bitmaps in a
 * memory cache shared by the whole process. getInstance hands out one shared manager. loadBitmap
 * tags the view with its URL and answers from the LRU cache when it can; otherwise it queues a
 * download on a pool of four threads. The worker stores the bitmap in the cache, then posts back
 * to the view and sets the image only if the view's tag still equals that URL.
 */
package com.evravo.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载, 内存缓存
 */
public class BitmapManager {
	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static BitmapManager instance;
	private LruCache<String, Bitmap> cache;
	private ExecutorService pool = Executors.newFixedThreadPool(4);

	private BitmapManager() {
		// The cache budget is one eighth of the VM's maximum heap in bytes, so a 256 MB heap gives
		// 32 MB; sizeOf must report bytes to match.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times rows: a 100x200 ARGB_8888 bitmap counts 400 * 200 = 80000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	/**
	 * 加载url到imageView; 视图被复用去加载其它url时不再回填
	 */
	public void loadBitmap(final String url, final ImageView imageView) {
		// The tag is set before the cache check, so a download still running for this view's
		// previous URL finds a mismatch and is not shown.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = downloadBitmap(url);
				if (bmp == null) {
					return;
				}
				// Cached even if the view has moved on, so the next request for this URL is a hit.
				cache.put(url, bmp);
				imageView.post(new Runnable() {
					@Override
					public void run() {
						// Drops the result when the view was reused for another URL in the
						// meantime.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a bad URL, a timeout or an HTTP error, yields null, and nothing
			// is cached.
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
