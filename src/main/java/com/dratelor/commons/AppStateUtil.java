/*
 * init() reads the APP_OPENED flag and then sets it, so only the first init() after install
 * reports a first open. isFirstOpen() is false until init() runs.
 */
package com.dratelor.commons;

import com.dratelor.base.utils.MySharedPreference;

/**
 * 应用状态: 是否第一次打开
 */
public class AppStateUtil {

    private static final AppStateUtil INSTANCE = new AppStateUtil();

    private boolean isFirstOpen;

    public static AppStateUtil getInstance() {
        return INSTANCE;
    }

    public void init() {
        isFirstOpen = !MySharedPreference.getBoolean("APP_OPENED");
        MySharedPreference.putBoolean("APP_OPENED", true);
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }
}
