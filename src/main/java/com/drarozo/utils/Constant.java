package com.drarozo.utils;

import android.Manifest;

/**
 * 常量
 */
public class Constant {

    //图片服务器地址，接口返回的图片是相对路径
    public static final String IMAGE_HOST = "http://api.orders.example";

    //拍照需要的权限：摄像头和外部存储
    public static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
}
