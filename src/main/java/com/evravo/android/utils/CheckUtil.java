/*
 * Checks user input against regular expressions; checktel only answers, while the name and
 * nickname checks also show a toast through DialogView when they fail.
 */
package com.evravo.android.utils;

import android.content.Context;

/**
 * 输入校验
 */
public class CheckUtil {

	/**
	 * 11位大陆手机号
	 */
	public static boolean checktel(String tel) {
		// A 1, then 3-9, then nine more digits: 13812345678 passes and 12812345678 fails; null
		// returns false.
		return tel != null && tel.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 收件人姓名: 2-15位中文或字母
	 */
	public static boolean checkName(String name, Context context) {
		// The trimmed text is tested, so spaces at either end do not count toward the 2-15 length.
		if (!name.trim().matches("^[\\u4e00-\\u9fa5A-Za-z·• ]{2,15}$")) {
			DialogView.toastMessage(context, "请输入正确的收件人姓名");
			return false;
		}
		return true;
	}

	/**
	 * 昵称: 2-16位中文、字母、数字或下划线
	 */
	public static boolean checkNickname(String nickname, Context context) {
		if (StringUtils.isNullOrEmpty(nickname.trim())) {
			DialogView.toastMessage(context, "昵称不能为空");
			return false;
		}
		// The untrimmed nickname is tested here, so spaces at either end fail this check.
		if (!nickname.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}$")) {
			DialogView.toastMessage(context, "昵称为2-16位中文、字母、数字或下划线");
			return false;
		}
		return true;
	}
}
