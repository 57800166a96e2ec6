/*
 * Saves and reads settings in the private SharedPreferences file "config" of the application
 * instance. saveData chooses the typed put from the value's runtime class and getData chooses the
 * typed get from the default's runtime class, so a read must pass a default of the saved type.
 */
package com.drarozo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarozo.KApplication;

/**
 * 本地保存登录信息
 */
public class SPUtil {

    private static final String FILE_NAME = "config";

    /**
     * Looked up on each call; it needs KApplication.getInstance() to be non-null.
     */
    private static SharedPreferences getSharedPreferences() {
        return KApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的实际类型保存，null则删除
     */
    public static void saveData(String key, Object data) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (data == null) {
            editor.remove(key);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            // Any other type, such as Double, is stored as its toString text and reads back only
            // as a String.
            editor.putString(key, data.toString());
        }
        // apply writes to disk in the background; the new value is visible to getData at once.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object getData(String key, Object defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (defValue instanceof Integer) {
            // A default whose type differs from the stored value makes the typed getter throw
            // ClassCastException, e.g. getData(key, 0L) after saving an Integer.
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        }
        // A null or unsupported default is returned as-is, without reading the file.
        return defValue;
    }

    public static void clear() {
        getSharedPreferences().edit().clear().apply();
    }
}
