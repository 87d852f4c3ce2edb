/*
 * Validates input with String.matches, which must match the whole string. It also tells by SSID
 * prefix whether the phone is on a device's own hotspot.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 输入格式校验
 */
public class RegularUtil {

    // 设备热点(AP)名称前缀
    private static final String DEVICE_AP_PREFIX = "IPC-";

    /**
     * 设备号: 1到4个字母(组号)加1到9位数字, 如 A361
     */
    public static boolean checkYSTNum(String number) {
        // "A361" and "abcd123456789" pass; "A", "361" and "ABCDE1" fail.
        return number.matches("^[A-Za-z]{1,4}[0-9]{1,9}$");
    }

    /**
     * 设备用户名: 1到16位字母、数字或下划线
     */
    public static boolean checkDeviceUsername(String user) {
        return user.matches("^[A-Za-z0-9_]{1,16}$");
    }

    /**
     * 设备密码: 可为空, 最多16位不含空格的英文字符
     */
    public static boolean checkAddDevPwd(String pwd) {
        // The range \x21-\x7E is printable ASCII without the space, so "" passes and "a b" fails.
        return pwd.matches("^[\\x21-\\x7E]{0,16}$");
    }

    /**
     * 设备昵称: 可为空, 最多20位中文、字母、数字、下划线、横线或空格
     */
    public static boolean checkDevNickName(String nickname) {
        return nickname.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_\\- ]{0,20}$");
    }

    /**
     * @return 当前连接的设备热点名称, 没有连接设备热点时为""
     */
    public static String getConnectWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Android may report the SSID in quotes, so "\"IPC-A361\"" becomes IPC-A361 before the
        // prefix check.
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        return isDeviceHotspot(ssid) ? ssid : "";
    }

    /**
     * 是否为设备自己的热点, 如 IPC-A361
     */
    public static boolean isDeviceHotspot(String ssid) {
        return ssid != null && ssid.startsWith(DEVICE_AP_PREFIX);
    }
}
