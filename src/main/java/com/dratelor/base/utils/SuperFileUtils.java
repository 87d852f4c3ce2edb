package com.dratelor.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * File helpers shared by the modules.
 */
public class SuperFileUtils {

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    /** Free space on external storage, in MB. */
    public static long getSDFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return sf.getAvailableBytes() / (1024 * 1024);
    }
}
