/*
 * Throttles clicks with one static timestamp shared across the app: isFastClick returns true and
 * records the time only when at least 1000 ms of uptime have passed since the last allowed click.
 */
package com.drarozo.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class Utils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at -1000 lets the first click pass even at uptime 0.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * 返回true表示可以执行点击，距上次允许的点击不足1秒返回false
     */
    public static boolean isFastClick() {
        long curClickTime = SystemClock.uptimeMillis();//用uptimeMillis计时，测试可以推进虚拟时钟
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
