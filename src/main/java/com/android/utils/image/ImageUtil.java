/*
 * Rounds the corners of bitmaps, and lazily builds one shared Volley ImageLoader. That loader
 * caches responses on disk and keeps decoded bitmaps in a 4 MiB in-memory LRU cache keyed by URL.
 * Because the loader is a static field, the cache directory from the first call is used for every
 * later call.
 */
package com.android.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class ImageUtil {
	private static ImageLoader imageLoader;

	/**
	 * 圆角图片
	 * @param radius 圆角半径, 0为直角
	 */
	public static Bitmap createFramedPhoto(Bitmap bitmap, float radius) {
		// ARGB_8888 keeps an alpha channel, so the areas outside the rounded rectangle stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints the source pixels where they are; CLAMP only matters outside the
		// bitmap, and the rect below matches the bitmap's size exactly.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * 共用的ImageLoader, 图片缓存在内存, 请求缓存在cacheDir
	 */
	public static ImageLoader getImageLoader(Context context, String cacheDir) {
		// The queue and the cache are built on the first call only; later calls return the same
		// loader whatever cacheDir they pass.
		if (imageLoader == null) {
			RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(cacheDir)), new BasicNetwork(new HurlStack()));
			// The queue has to be started before it dispatches any request.
			queue.start();
			// 内存缓存4M
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Entries are sized in bytes. For example, a 100x100 ARGB_8888 bitmap has 400
					// bytes per row, so it counts 400 x 100 = 40000 of the 4194304-byte limit.
					return value.getRowBytes() * value.getHeight();
				}
			};
			imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
