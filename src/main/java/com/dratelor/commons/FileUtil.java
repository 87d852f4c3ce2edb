/*
 * Prepares the app's storage. It makes the folders named in AppConsts, copies the bundled guide
 * video from assets into private files, and finds the newest file in a folder. Copy failures are
 * logged, not thrown.
 */
package com.dratelor.commons;

import android.content.Context;

import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    private static final String GUIDE_VIDEO = "login_guide_video.mp4";

    /**
     * 创建应用的所有目录
     */
    public static void createAllFolder() {
        String[] folders = {AppConsts.CAPTURE_PATH, AppConsts.VIDEO_PATH, AppConsts.SCENE_PATH,
                AppConsts.USERCENTER_IMAGE_HEAD, AppConsts.LOG_CLOUD_PATH,
                AppConsts.JNI_CACHE_PATH};
        for (String folder : folders) {
            SuperFileUtils.createDirectory(folder);
        }
    }

    /**
     * 把assets中的引导视频复制到应用的files目录
     */
    public static void copyVideoFile() {
        Context context = MainApplicationLogic.getInstance().getApplication();
        try (InputStream in = context.getAssets().open(GUIDE_VIDEO);
             OutputStream out = context.openFileOutput(GUIDE_VIDEO, Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Writes only len bytes, because the last read usually fills less than the
                // 8192-byte buffer.
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            MyLog.e("FileUtil", "copy video failed:" + e.getMessage());
        }
    }

    public static boolean delete(File file) {
        return file.delete();
    }

    /**
     * @return 目录中最后修改的文件路径, 没有时为""
     */
    public static String getLastModifiedImagePath(String directory) {
        // listFiles() returns null when the path is missing or is not a directory, and that case
        // ends as "".
        File[] files = new File(directory).listFiles();
        File last = null;
        if (files != null) {
            for (File file : files) {
                // Folders are skipped. When two files have the same time, the first one listed is
                // kept because the test is strictly greater.
                if (file.isFile() && (last == null || file.lastModified() > last.lastModified())) {
                    last = file;
                }
            }
        }
        return last == null ? "" : last.getAbsolutePath();
    }
}
