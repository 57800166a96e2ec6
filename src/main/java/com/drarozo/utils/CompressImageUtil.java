/*
 * Prepares images for upload: compressImageFromFile decodes a file at a reduced sampling rate, and
 * compressImage writes a bitmap as JPEG quality 80 into the cache directory and returns that file.
 */
package com.drarozo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarozo.KApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class CompressImageUtil {

    /**
     * 按采样率读取图片，长边约为maxSize像素
     */
    public static Bitmap compressImageFromFile(String path, float maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills in the image's dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // E.g. a 4000x3000 photo with maxSize 1000 gives inSampleSize 4, about 1000x750; the
        // decoder may round the rate down to a power of two, and max with 1 keeps small images
        // full size.
        options.inSampleSize = Math.max(1, Math.round(longSide / maxSize));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 压缩成jpg保存到缓存目录
     */
    public static File compressImage(Bitmap bitmap) {
        File file = new File(KApplication.getInstance().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is returned even after an IOException, so it may be empty or partial.
        return file;
    }
}
