/*
 * Decodes a local image file in two passes: the first reads only its size, and the second decodes
 * with a power-of-two sample size so the longer side ends at or below 1280 px.
 */
package com.evravo.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片读取
 */
public class BitmapUtil {

	/**
	 * 读取本地图片, 长边超过1280px时按2的幂缩小; 读取失败返回null
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For a 4000x3000 image: 4000/1 = 4000, 4000/2 = 2000, 4000/4 = 1000, so sample becomes 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
