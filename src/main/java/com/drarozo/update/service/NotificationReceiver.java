/*
 * Broadcast receiver whose onReceive body is empty, so a received broadcast has no effect here.
 */
package com.drarozo.update.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    private final static String TAG = "GETUI";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
