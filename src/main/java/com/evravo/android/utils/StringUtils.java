/*
 * Small string helpers: a null-or-empty test that treats whitespace as content, removal of extra
 * decimal points, and phone-number masking.
 */
package com.evravo.android.utils;

/**
 * 类名称：字符串工具类 类描述：
 *
 */
public class StringUtils {

    /**
     * 判断字符串是否为null或空
     *
     * @param text
     * @return
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 删除多余小数点
     *
     * @param str
     * @return
     */
    public static String removeStrDecimalPoint(String str) {
        String mStr = "";
        if (isNullOrEmpty(str)) {
            mStr = "";
        } else {
            // Keeps the first dot and joins every later part without one: "1.2.3" becomes "1.23"
            // and ".5" stays ".5". split drops trailing empty parts, so "12." becomes "12".
            String[] strs = str.split("\\.");
            for (int i = 0; i < strs.length; i++) {
                if (i == 1) {
                    mStr += ("." + strs[i]);
                } else {
                    mStr += strs[i];
                }
            }
        }
        return mStr;
    }


    /**
     * 处理电话号码
     *
     * @return
     */
    public static String hideNumber(String number) {
        if (isNullOrEmpty(number))
            return "";
        // Keeps characters 0 to 2 and everything from index 7, replacing the four in between with
        // asterisks: "13812345678" becomes "138****5678". The input needs at least 7 characters,
        // or substring throws.
        return number.substring(0, 3) + "****"
                + number.substring(7, number.length());
    }
}
