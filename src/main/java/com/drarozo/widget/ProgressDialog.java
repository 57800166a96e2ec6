/*
 * A title-less dialog showing dialog_progress on a transparent window, closed by back but not by
 * touches outside. show and dismiss post themselves to the main looper when called from another
 * thread and act at once on the main thread, so background callbacks can toggle it.
 */
package com.drarozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.drarozo.R;

/**
 * 加载中对话框，show和dismiss在任意线程都可以调用
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // Only the layout's own content shows, without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //返回键可以取消，点外面不取消
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // ProgressDialog.super reaches Dialog.show from inside the anonymous Runnable.
                    ProgressDialog.super.show();
                }
            });
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts from one thread run in order, so a dismiss posted after a posted show runs
            // after it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog.super.dismiss();
                }
            });
            return;
        }
        super.dismiss();
    }
}
