// Stand-in for the analytics SDK (com.umeng.analytics.MobclickAgent): records page resume and
// pause.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.v("MobclickAgent", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.v("MobclickAgent", "onPause " + context);
    }
}
