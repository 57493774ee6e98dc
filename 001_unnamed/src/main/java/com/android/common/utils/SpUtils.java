package com.android.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key/value settings on the app's default SharedPreferences.
 */
public class SpUtils {
    private static SpUtils instance;
    private final SharedPreferences sp;

    private SpUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static synchronized SpUtils getInstence() {
        if (instance == null) {
            instance = new SpUtils(PreferenceManager.getDefaultSharedPreferences(CommonInit.getContext()));
        }
        return instance;
    }

    public String getStr(String key) {
        return sp.getString(key, "");
    }

    public void saveStr(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoo(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoo(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void saveBoo(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
