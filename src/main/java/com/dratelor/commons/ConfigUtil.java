/*
 * Maps the default locale to the app's language and region codes, and starts the cloud SDK through
 * the JacJni singleton. The locale is read on every call, so a language change shows up on the
 * next call.
 */
package com.dratelor.commons;

import android.content.Context;

import com.dratelor.base.utils.MyLog;
import com.dratelor.request.JacJni;

import java.util.Locale;

/**
 * 语言、地区与云SDK的配置
 */
public class ConfigUtil {

    private static final String TAG = "ConfigUtil";

    /**
     * @return 1 简体中文, 3 繁体中文(台湾、香港、澳门), 2 其他(英文等)
     */
    public static int getLanguage() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return 2;
        }
        String country = locale.getCountry();
        // zh_TW, zh_HK, zh_MO and zh-Hant-SG all return 3, while zh_CN and zh_SG return 1.
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                || "MO".equals(country)) {
            return 3;
        }
        return 1;
    }

    /**
     * @return 0 中国大陆, 1 其他地区
     */
    public static int getSinaRegion() {
        // Only country CN gives 0. An empty country, as in a bare "zh" locale, gives 1.
        return "CN".equals(Locale.getDefault().getCountry()) ? 0 : 1;
    }

    /**
     * 云SDK的版本(写入日志)
     */
    public static String getCloudJniVersion() {
        String version = CommonUtil.getVersionName();
        MyLog.v(TAG, "cloud sdk version:" + version);
        return version;
    }

    /**
     * 按当前语言初始化云SDK
     */
    public static boolean initCloudSDK(Context context) {
        JacJni jni = JacJni.getInstance();
        jni.updateCurrentLan();
        jni.initSdk();
        return true;
    }
}
