/*
 * Builds the app's folder paths once, when the class loads, from the external storage root. Each
 * path ends in a separator, so a file name can be appended directly.
 */
package com.dratelor.consts;

import android.os.Environment;

import java.io.File;

/**
 * 应用常量: 外部存储下的应用目录(均以分隔符结尾)
 */
public class AppConsts {

    // 当前语言, 见 ConfigUtil.getLanguage()
    public static int CURRENT_LAN = 2;

    public static final String APP_PATH = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "CameraViewer" + File.separator;
    // 抓拍图片
    public static final String CAPTURE_PATH = APP_PATH + "capture" + File.separator;
    // 录像
    public static final String VIDEO_PATH = APP_PATH + "video" + File.separator;
    // 设备场景图, 每个设备一个子目录
    public static final String SCENE_PATH = APP_PATH + "scene" + File.separator;
    // 用户头像
    public static final String USERCENTER_IMAGE_HEAD = APP_PATH + "head" + File.separator;
    /**
     * FileUtil.createAllFolder() makes the log and cache folders along with capture, video, scene
     * and head.
     */
    public static final String LOG_CLOUD_PATH = APP_PATH + "log" + File.separator;
    public static final String JNI_CACHE_PATH = APP_PATH + "cache" + File.separator;
    public static final String MTA_NATIVE_PATH = APP_PATH + "mta" + File.separator;
}
