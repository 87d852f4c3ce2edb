// Stand-in for the ad SDK (com.kyview.interfaces.AdViewSpreadListener): splash ad callbacks.
package com.kyview.interfaces;

import android.view.ViewGroup;

public interface AdViewSpreadListener {
    void onAdSpreadNotifyCallback(String key, ViewGroup container, int first, int second);

    void onAdFailed(String reason);

    void onAdClick(String key);

    void onAdRecieved(String key);

    void onAdClose(String key);

    void onAdDisplay(String key);
}
