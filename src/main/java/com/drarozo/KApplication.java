/*
 * Stores the application object in a static field during onCreate; getInstance returns it, or null
 * if onCreate has not yet run.
 */
package com.drarozo;

import android.app.Application;

/**
 * 全局Application，给工具类提供Context
 */
public class KApplication extends Application {

    private static KApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static KApplication getInstance() {
        return instance;
    }
}
