// Stand-in for the analytics SDK (com.tencent.stat.StatService): records page resume and pause
// and custom events.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    public static void onResume(Context context) {
        Log.v("StatService", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.v("StatService", "onPause " + context);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties prop) {
        Log.v("StatService", "event " + event + " " + prop);
    }
}
