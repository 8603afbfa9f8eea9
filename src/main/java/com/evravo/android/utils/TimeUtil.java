/*
 * Formats a millisecond epoch timestamp with the caller's SimpleDateFormat, in that format's time
 * zone.
 */
package com.evravo.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtil {

	/**
	 * 毫秒时间戳按format格式化
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat format) {
		return format.format(new Date(timeInMillis));
	}
}
