// Stand-in for the sharing SDK (cn.sharesdk.framework.ShareSDK): records start and stop.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    private static boolean sStarted;

    public static void initSDK(Context context) {
        sStarted = true;
        Log.v("ShareSDK", "initSDK " + context);
    }

    public static void stopSDK(Context context) {
        Log.v("ShareSDK", "stopSDK " + context + (sStarted ? "" : " (not started)"));
        sStarted = false;
    }
}
