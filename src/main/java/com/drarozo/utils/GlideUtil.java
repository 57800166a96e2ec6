/*
 * Loads images into views with Glide: getImage loads a path as given, and loadCirclePic makes a
 * relative url absolute with IMAGE_HOST before loading it into a CircleImageView.
 */
package com.drarozo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarozo.widget.CircleImageView;

/**
 * 图片加载
 */
public class GlideUtil {

    //加载本地图片
    public static void getImage(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }

    //加载圆形头像，相对路径加上服务器地址
    public static void loadCirclePic(Context context, String url, CircleImageView imageView) {
        // E.g. "/a.png" becomes IMAGE_HOST + "/a.png"; https urls also start with "http".
        String path = url.startsWith("http") ? url : Constant.IMAGE_HOST + url;
        Glide.with(context).load(path).dontAnimate().into(imageView);
    }
}
