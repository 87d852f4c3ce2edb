/*
 * Answers connectivity questions through one helper: a negative type selects the active network,
 * and any other value asks for that network type.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratelor.modularization.MainApplicationLogic;

/**
 * 网络状态
 */
public class NetWorkUtil {

    private static NetworkInfo getNetworkInfo(int type) {
        ConnectivityManager cm = (ConnectivityManager) MainApplicationLogic.getInstance()
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return type < 0 ? cm.getActiveNetworkInfo() : cm.getNetworkInfo(type);
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getNetworkInfo(-1);
        return info != null && info.isConnected();
    }

    /**
     * Checks the Wi-Fi network itself, so this can be true while another network is active.
     */
    public static boolean isWifiAvailable() {
        NetworkInfo info = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * 当前使用的是否为移动数据网络
     */
    public static boolean isMobileNet() {
        // Uses the active network, so this is false when Wi-Fi is active, even if mobile data is
        // also up.
        NetworkInfo info = getNetworkInfo(-1);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
