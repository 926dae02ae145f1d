/*
 * Reads and writes private SharedPreferences of the application that CoreManager holds. Strings
 * and booleans live in the file sdk_sp, while getInt takes a file name and can read any file.
 * Writes use apply, so they update memory at once and reach disk in the background.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.manager.CoreManager;

/*===============================================================================
Function： 应用的 SharedPreferences；两参数的调用使用 SDK 自己的文件
===============================================================================*/
public class SPUtil {
    private static final String SDK_FILE = "sdk_sp";

    private static SharedPreferences prefs(String file) {
        // Looks the file up on every call, so CoreManager must have its application before any
        // method here is used.
        return CoreManager.getInstance().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs(SDK_FILE).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs(SDK_FILE).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs(SDK_FILE).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs(SDK_FILE).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads from the caller's file, not sdk_sp, so ints written through other code can be read
     * here.
     */
    public static int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }
}
