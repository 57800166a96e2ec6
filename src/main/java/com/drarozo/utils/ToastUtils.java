/*
 * Shows short or long toasts on the application context from any thread: null or empty messages
 * are dropped, and calls off the main thread are posted to the main looper and re-enter show
 * there. showToast and toastShortMessage behave the same.
 */
package com.drarozo.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarozo.KApplication;

/**
 * 提示，任意线程都可以调用
 */
public class ToastUtils {

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void toastShortMessage(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        //不在主线程时切到主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration);
                }
            });
            return;
        }
        // The application context lets a toast show without any activity.
        Toast.makeText(KApplication.getInstance(), msg, duration).show();
    }
}
