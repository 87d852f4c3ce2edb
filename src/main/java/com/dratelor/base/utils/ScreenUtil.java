package com.dratelor.base.utils;

import android.content.res.Resources;

/**
 * Unit conversions on the screen's density.
 */
public class ScreenUtil {

    public static int px2dip(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
