/*
 * Writes error-level log messages under the fixed tag "DLog".
 */
package com.drarozo.utils;

import android.util.Log;

/**
 * 日志
 */
public class DLog {

    private static final String TAG = "DLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
