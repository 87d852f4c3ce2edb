/*
 * Handles camera access: checking or requesting a runtime permission, testing that the camera
 * really opens, and opening the app's settings page.
 */
package com.dratelor.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具
 */
public class PermissionUtils {

    // 申请相机权限的请求码
    public static final int REQUEST_CODE_CAMERA = 6;

    /**
     * 已授权返回true, 否则申请权限(结果见onRequestPermissionsResult, 请求码6)并返回false
     */
    public static boolean checkCameraPermission(Activity activity, String permission) {
        // Any permission string works, but the request code is always REQUEST_CODE_CAMERA. A false
        // result means the answer arrives later.
        if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_CAMERA);
        return false;
    }

    /**
     * 相机能否打开(部分系统授权后仍不可用)
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // The camera is released in finally so the test does not keep it locked. open() throws
            // RuntimeException when the camera is busy or access is denied.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
