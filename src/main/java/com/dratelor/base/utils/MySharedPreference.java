/*
 * Wraps the default SharedPreferences of the application context behind static getters and
 * setters. Missing strings read as "" and missing booleans read as false unless a default is
 * given. Writes use apply, so they return at once and are saved asynchronously.
 */
package com.dratelor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store. {@link #init(Context)} must run once at application start.
 */
public class MySharedPreference {

    /**
     * Null until init runs; every accessor below reads it directly.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
