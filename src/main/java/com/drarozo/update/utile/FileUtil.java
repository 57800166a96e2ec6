/*
 * Picks a base directory for downloads and opens the system installer for an APK file, choosing
 * the URI form that the device's API level accepts.
 */
package com.drarozo.update.utile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.drarozo.KApplication;

import java.io.File;

/**
 * 下载目录和安装apk
 */
public class FileUtil {

    //应用的外部文件目录，取不到时用外部存储根目录
    public static File getRootPath() {
        // getInstance can be null, and getExternalFilesDir returns null when shared storage is
        // unavailable; either case falls back to the storage root.
        File dir = KApplication.getInstance() == null ? null : KApplication.getInstance().getExternalFilesDir(null);
        return dir != null ? dir : Environment.getExternalStorageDirectory();
    }

    public static void installAPK(Context context, File file, String applicationId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, applicationId + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
