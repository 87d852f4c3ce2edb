// Stand-in for the ad SDK (com.kyview.manager.AdViewSpreadManager): no ad is ever served; a
// request reports onAdFailed later on the main thread.
package com.kyview.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kyview.interfaces.AdViewSpreadListener;

/**
 * Serves no ad: init does nothing, and each request only posts onAdFailed to the main thread.
 */
public class AdViewSpreadManager {
    private static AdViewSpreadManager sInstance;
    private int mNotifyType;

    public static synchronized AdViewSpreadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewSpreadManager();
        }
        return sInstance;
    }

    public void init(Object configuration, Object keySet) {
    }

    public void setSpreadNotifyType(int type) {
        mNotifyType = type;
    }

    public void request(Context context, String appKey, AdViewSpreadListener listener,
            ViewGroup container, View skipView) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onAdFailed("no ad to show for " + appKey + " (notify type " + mNotifyType + ")"));
    }
}
