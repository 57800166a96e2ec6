/*
 * Shows the version and release notes from an UpDateApp in a dialog built by DialogUtile. The
 * update button opens the download URL with a VIEW intent, handing it to whatever app handles that
 * link, and then dismisses. The close icon is visible only when getForce returns 0. The static
 * openDownLoadService starts and binds DownloadService with the download extras. Once connected,
 * it registers an empty callback and starts the download.
 */
package com.drarozo.update.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarozo.R;
import com.drarozo.update.UpDateApp;
import com.drarozo.update.service.DownloadService;
import com.drarozo.update.service.ICallbackResult;

public class AppUpdateDialog extends DialogUtile {

    UpDateApp upDateApp;

    public AppUpdateDialog(UpDateApp upDateApp) {
        this.upDateApp = upDateApp;
    }

    View root;

    @Override
    public View onCreateDialogView() {
        root = LayoutInflater.from(getContext()).inflate(R.layout.updata_app_panel, null);
        String version_name, update_conteent;
        version_name = upDateApp.getVersionName() != null ? upDateApp.getVersionName() : "";
        // Null fields become empty strings. Escaped backslash-n sequences in the notes are turned
        // into real line breaks below.
        update_conteent = upDateApp.getUpdateContent() != null ? upDateApp.getUpdateContent() : "";
        ((TextView) root.findViewById(R.id.update_version)).setText(version_name);
        ((TextView) root.findViewById(R.id.update_conteent)).setText(update_conteent.replace("\\n", "\n"));

        root.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk(upDateApp.getDownloadUrl());
                AppUpdateDialog.this.dismiss();
            }
        });
        // Any force value other than 0 hides the close icon but keeps its space in the layout, so
        // the update button is the only way out.
        if (upDateApp.getForce() == 0) {
            root.findViewById(R.id.cancel_iv).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.cancel_iv).setVisibility(View.INVISIBLE);
        }
        root.findViewById(R.id.cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateDialog.this.dismiss();
            }
        });

        return root;
    }

    /**
     * startService keeps the service alive on its own. bindService reaches onBind with the same
     * intent, which is where the extras are read.
     */
    public static void openDownLoadService(Context context, String download_url, int icon, String update_title, String application_id) {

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
                // The callback is registered before start, so it can receive the first progress
                // step.
                binder.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, download_url);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_APPLICATION_ID, application_id);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_ICON, icon);
        intent.putExtra(DownloadService.BUNDLE_KEY_TITLE, update_title);
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds a plain VIEW intent on the URL; startActivity throws ActivityNotFoundException when
     * no app can handle it.
     */
    private void downloadApk(String apkUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(apkUrl);
        intent.setData(content_url);
        startActivity(intent);
    }
}
