/*
 * Turns an image URI into a file path: file URIs give their path, content URIs first try the media
 * store's _data column, and otherwise the content is copied into a new cache file whose path is
 * returned, or null if the copy fails.
 */
package com.drarozo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 根据图片的uri获取图片的绝对路径
 */
public class UriUtil {

    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        //content:// 先查媒体库的_data列
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // getColumnIndex gives -1 when the provider has no _data column, which falls
                // through to the copy.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        //没有路径时复制到缓存文件
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream; a null stream from openInputStream throws here and
            // is caught, giving null.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
