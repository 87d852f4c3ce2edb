package com.dratelor.play.tools;

import com.dratelor.Jni;

/**
 * 播放相关工具
 */
public class PlayUtil {

    /**
     * 搜索局域网内的设备; 每个设备及搜索结束(timeout不为0)都以 what Jni.WHAT_LAN_SEARCH 回调给当前界面
     */
    public static void searchAllLanDev() {
        Jni.searchLanDevice();
    }
}
