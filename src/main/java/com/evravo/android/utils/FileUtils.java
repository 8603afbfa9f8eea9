/*
 * Returns the part of a path after its last separator, or "".
 */
package com.evravo.android.utils;

import java.io.File;

public class FileUtils {
	public static String getFileName(String filePath){
		return StringUtils.isNullOrEmpty(filePath)?"":filePath.substring(filePath.lastIndexOf(File.separator)+1);
	}
}
