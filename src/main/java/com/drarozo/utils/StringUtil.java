/*
 * Holds a null-or-empty string check and a dp-to-pixel conversion.
 */
package com.drarozo.utils;

import android.content.Context;

/**
 * 字符串和尺寸工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    //dp转px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
