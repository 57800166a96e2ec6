/*
 * Returns the app's display label, loaded from its ApplicationInfo through the package manager, as
 * a string.
 */
package com.drarozo.update.utile;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtils {

    //应用名称
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
