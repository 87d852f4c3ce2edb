package com.dratelor.base.utils;

import android.util.Log;

/**
 * Log wrapper used by the whole app.
 */
public class MyLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
