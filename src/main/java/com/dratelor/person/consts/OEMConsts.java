/*
 * Holds the build's feature switches and branding strings as mutable public static fields that
 * other code reads and writes directly. The values declared here are defaults: OemUtils.config()
 * reassigns most of them at process start, for example BOOLEAN_MAIN_SHOP goes from false to true
 * and BOOLEAN_HIDDEN_GUEST from true to false. Fields it does not touch, such as OEM_CODE,
 * BOOLEAN_CHECK_UPDATE, STRING_WEBSITE and BOOLEAN_HIDDEN_AP, keep these values. None of them is
 * final, so the compiler cannot inline them into other classes, and readers see whatever was
 * written at run time; a read before config() returns the default.
 */
package com.dratelor.person.consts;

public class OEMConsts {
    public static String OEM_NAME = "CloudSEE JVS";

    public static String OEM_NAME_NEW = "CloudSEEJVS";

    public static int OEM_CODE = 0;

    public static boolean BOOLEAN_AD_START = false;

    public static boolean BOOLEAN_FIRST_GUIDE = false;

    public static boolean BOOLEAN_MTA = false;

    public static boolean BOOLEAN_GOOGLE = true;

    public static boolean BOOLEAN_CHECK_UPDATE = true;

    public static boolean BOOLEAN_NEWFUC_GUID = true;

    public static boolean BOOLEAN_AD_VIDEO = true;

    public static boolean BOOLEAN_VIDEO_LOGO = true;

    public static boolean BOOLEAN_AD_MAIN = false;

    public static boolean BOOLEAN_MAIN_SHOP = false;

    public static boolean BOOLEAN_MAIN_DYNAMIC = false;

    public static boolean BOOLEAN_MAIN_TAB_BOTTOM = false;

    public static boolean BOOLEAN_MAIN_TUIA_AD = false;
    //getui广告
    public static boolean BOOLEAN_MAIN_GETUI_AD = true;

    public static boolean BOOLEAN_REGISTER_DEAL = true;

    // 关于
    public static boolean BOOLEAN_LEFT_ABOUT = true;
    // 使用帮助
    public static boolean BOOLEAN_LEFT_HELP = false;

    public static boolean BOOLEAN_WAVE_SET = true;

    public static boolean BOOLEAN_SERVICE = false;

    public static boolean BOOLEAN_SHARE_QR = false;

    public static String STRING_WEBSITE= "";

    public static boolean BOOLEAN_COPYRIGHT = false;
    //绑定手机号
    public static boolean BOOLEAN_BIND_PHONE = true;
    //手机号注册
    public static boolean BOOLEAN_PHONE_REGISTER = true;
    //增值 直播
    public static boolean BOOLEAN_CHINA_SEVICE = true;
    //默认帐号密码
    public static boolean BOOLEAN_DEVICE_ADD_DEFALUT = true;
    public static String OEM_DEVICE_ADD_USER = "";
    public static String OEM_DEVICE_ADD_PWD = "";
    //智能助手
    public static boolean BOOLEAN_DEVICE_F_HELPER = true;
    //隐藏所有访客功能
    public static boolean BOOLEAN_HIDDEN_GUEST = true;
    //调用移动客户端注册接口
    public static boolean BOOLEAN_USE_UMENG = true;

    public static boolean BOOLEAN_USE_SHARE = true;
    //隐藏wifi连接热点
    public static boolean BOOLEAN_HIDDEN_AP = true;
}
