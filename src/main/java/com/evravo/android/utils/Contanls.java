package com.evravo.android.utils;

import android.os.Environment;

/**
 * 常量
 */
public class Contanls {
	/** 安装包下载目录 */
	public static final String DOWN_PATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).getPath();
}
