/*
 * Measures and clears the app's cache directories: the internal cache always, and the external
 * cache only while external storage is mounted. getTotalCacheSize sums file lengths recursively
 * and formats the byte count as a K/M/G/T string. clearAllCache empties both directories but
 * leaves the directories themselves in place.
 */
package com.evravo.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存(内部与外部cache目录)的大小与清除
 */
public class CleanDataUtil {

	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的全部内容, 保留目录本身 */
	private static void deleteDir(File dir) {
		// A null dir or a plain file lists as null, which ends the recursion.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children are emptied first because File.delete removes a directory only when it is
			// empty.
			deleteDir(f);
			f.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return size;
		}
		File[] files = file.listFiles();
		if (files == null) {
			// A plain file, or a path that cannot be listed, counts as its own length.
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 格式化为 K/M/G/T, 不足1K为"0K"
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Anything below 1024 bytes, such as 800 bytes, reports "0K".
		if (kiloByte < 1) {
			return "0K";
		}
		String[] units = { "K", "M", "G" };
		// Each step divides by 1024: 5,242,880 bytes is 5120 K, which is not below 1024, so the
		// result is 5.00M.
		for (String unit : units) {
			if (kiloByte < 1024) {
				return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit;
			}
			kiloByte /= 1024;
		}
		// Reached only at 1024 G or more.
		return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
	}
}
