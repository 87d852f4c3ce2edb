/*
 * mAdViewKeySet stays null until initialize() fills it. resetDoor() only writes true to
 * JV_AD_OPEN.
 */
package com.dratelor.commons;

import com.dratelor.base.utils.MySharedPreference;

/**
 * 广告相关
 */
public class AdUtils {

    // AdView 开屏广告的 key 集合, initialize() 后有效
    public static String[] mAdViewKeySet;

    public static void initialize() {
        mAdViewKeySet = new String[]{"YOUR_ADVIEW_APP_KEY"};
    }

    /**
     * 重置广告开关(首次打开时恢复为打开)
     */
    public static void resetDoor() {
        MySharedPreference.putBoolean("JV_AD_OPEN", true);
    }
}
