package com.dratelor.base.utils;

import android.app.Application;
import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * Custom events for the MTA analytics service; they are sent once {@link #initMta} has run.
 */
public class MTAManager {

    private static boolean sInited;
    private static boolean sDebug;

    /**
     * @param nativeCrashPath folder kept for native crash reports
     * @param debug           also log every event
     */
    public static void initMta(Application application, String nativeCrashPath, boolean debug) {
        sDebug = debug;
        sInited = true;
        MyLog.v("MTAManager", "init, crash folder:" + nativeCrashPath);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties prop) {
        if (!sInited) {
            return;
        }
        if (sDebug) {
            MyLog.d("MTAManager", event + ":" + prop);
        }
        StatService.trackCustomKVEvent(context, event, prop);
    }
}
