/*
 * Shows the update prompt as a full-window popup with a half-transparent backdrop at the bottom of
 * an Activity. The update button starts DownloadService through openDownLoadService. getPopupTip
 * keeps one static instance and rebuilds it when a different Activity asks. PopuWindow reuses a
 * single PopupWindow but inflates a fresh layout each time, then fills in the version and notes.
 * The close icon is shown only when getForce returns 0. openDownLoadService starts and binds the
 * service, starts the download once connected, and unbinds right away.
 */
package com.drarozo.update.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarozo.R;
import com.drarozo.update.UpDateApp;
import com.drarozo.update.service.DownloadService;
import com.drarozo.update.service.ICallbackResult;
import com.drarozo.update.utile.AppUtils;

/**
 * 底部弹出窗口
 */
public class PopupTip {

    /**
     * Holds the last Activity passed in, until a call with another Activity replaces it.
     */
    private static PopupTip popupTip;

    private Activity mContext;

    private PopupWindow popupWindow;

    private onPopupWindowItemClickListener itemClickListener;

    public PopupTip(Activity mContext) {
        this.mContext = mContext;
    }

    public static PopupTip getPopupTip(Activity context) {
        // Compares by identity, so a new instance of the same Activity class also gets a new
        // PopupTip.
        if (popupTip == null || popupTip.mContext != context) {//换了Activity时重新创建
            popupTip = new PopupTip(context);
        }

        return popupTip;
    }

    public void PopuWindow(final UpDateApp upDateApp) {
        // Created lazily and kept across calls; each call only swaps in a new content view.
        if (popupWindow == null)
            popupWindow = new PopupWindow();
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = mLayoutInflater.inflate(R.layout.updata_app_panel, null);
        popupWindow.setContentView(root);
// 允许弹出窗体超出屏幕范围
        popupWindow.setClippingEnabled(false);
// 设置SelectPicPopupWindow弹出窗体的宽
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
// 设置SelectPicPopupWindow弹出窗体的高
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup receive key input while it is shown.
        popupWindow.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(dw);
        /**设置自定义视图内容**/
        String version_name, update_conteent;
        // Null fields become empty strings. Unlike AppUpdateDialog, escaped line breaks in the
        // notes are shown as written.
        version_name = upDateApp.getVersionName() != null ? upDateApp.getVersionName() : "";
        update_conteent = upDateApp.getUpdateContent() != null ? upDateApp.getUpdateContent() : "";
        ((TextView) root.findViewById(R.id.update_version)).setText(version_name);
        ((TextView) root.findViewById(R.id.update_conteent)).setText(update_conteent);

        root.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the launcher icon as the notification icon, the app name as the title and
                // a fixed application id; the popup stays open.
                openDownLoadService(mContext, upDateApp.getDownloadUrl(), R.mipmap.ic_launcher, AppUtils.getAppName(mContext), "com.drarozo");
            }
        });
        // Any force value other than 0 hides the close icon, leaving the popup with no dismiss
        // control of its own.
        if (upDateApp.getForce() == 0) {
            root.findViewById(R.id.cancel_iv).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.cancel_iv).setVisibility(View.INVISIBLE);
        }
        root.findViewById(R.id.cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the popup; a download already started keeps running in the service.
                popupWindow.dismiss();
            }
        });
        // With MATCH_PARENT width and height, anchoring at the bottom of the decor view covers the
        // whole window.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    public static void openDownLoadService(Context context, String download_url, int appIcon, String update_title, String application_id) {

        ICallbackResult callbackResult = new ICallbackResult() {
            @Override
            public void OnBackResult(Object obj) {

            }
        };
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                binder.addCallback(callbackResult);
                binder.start();
                // Unbinding right after start is possible because the earlier startService keeps
                // the service running; the handler stops it at 100%.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, download_url);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_APPLICATION_ID, application_id);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_ICON, appIcon);
        intent.putExtra(DownloadService.BUNDLE_KEY_TITLE, update_title);
        // Starting before binding makes the service a started one, so it survives the unbind in
        // onServiceConnected.
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 设置事件监听
     *
     */
    public interface onPopupWindowItemClickListener {
        /**
         * Receives the id of a clicked popup item.
         */
        void onItemClick(int id);
    }
}
