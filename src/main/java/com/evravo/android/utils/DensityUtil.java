/*
 * Gives the height an image keeps when its width is stretched to the screen width: on a 1080 px
 * screen a 600x400 image gives 1080 * 400 / 600 = 720.
 */
package com.evravo.android.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/**
	 * 宽为屏幕宽度时, 按原图宽高比得到的高度(px)
	 */
	public static int getScaleHeight(Context context, int width, int height) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenWidth * height / width;
	}
}
