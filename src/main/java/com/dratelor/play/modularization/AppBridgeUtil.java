/*
 * Gives the play module access to app features: the device list, saving a device's credentials,
 * opening the web page screen, and the logout that follows a kick. Each method calls the app-side
 * helpers directly.
 */
package com.dratelor.play.modularization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.request.JPushCliApp;
import com.dratelor.request.JacJni;
import com.dratelor.web.JVWebViewActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 播放模块调用应用功能的桥接
 */
public class AppBridgeUtil {

    public static List<Device> getDeviceList(Context context) {
        return DeviceUtil.getDeviceList();
    }

    /**
     * 保存设备新的用户名和密码
     */
    public static void modifyDeviceUserPwd(Context context, Device device, String user,
                                           String pwd, int connectIndex) {
        // Changes the device object in place, then writes the list out, so the saved data includes
        // the new credentials.
        device.setUser(user);
        device.setPwd(pwd);
        DeviceUtil.updateDeviceListJson();
    }

    public static void jumpWebPage(Activity activity, HashMap<String, String> paramsMap) {
        Intent webIntent = new Intent(activity, JVWebViewActivity.class);
        // With single-top, a web screen already on top gets the intent instead of a new copy being
        // opened.
        webIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        webIntent.putExtra("url", paramsMap.get("url"));
        // The map's "title" value goes out under "titleResId". Keys missing from the map give null
        // extras.
        webIntent.putExtra("titleResId", paramsMap.get("title"));
        webIntent.putExtra("userId", AccountUtils.getInstance().getNewUserId());
        webIntent.putExtra("lastLoginUser", MySharedPreference.getString("UserName"));
        webIntent.putExtra("userPhone", AccountUtils.getInstance().getPhone());
        activity.startActivity(webIntent);
    }

    /**
     * 帐号在别处登录: 推送下线, 本地退出登录, 关闭其他界面并打开登录界面
     */
    public static void handleCombatKick(Activity activity) {
        // Push goes offline and the session is logged out before screens close. Other activities
        // are cleared before the login screen starts, and this one finishes last.
        new JPushCliApp(activity).doOffline();
        JacJni.getInstance().doQuickLogout();
        ActivityManager.getInstance().popAllActivityExceptThis();
        activity.startActivity(new Intent(activity, JVLoginActivity.class));
        activity.finish();
    }
}
