/*
 * Overrides the feature switches in OEMConsts for this build and defines the process names used
 * when registering routers. config() only assigns public static fields, so it has to run before
 * any code reads them; OemApplication calls it first in onCreate. Each Android process creates its
 * own Application, so config() runs once per process and every process holds its own copy of the
 * values.
 */
package com.dratelor.oem.tools;

import com.dratelor.person.consts.OEMConsts;

public class OemUtils {

    public static final String PROCESS_MAIN_NAME = "com.jovetech.CloudSeeV2.temp";
    /**
     * The ':' suffix makes this a separate process private to the app, following Android's process
     * naming.
     */
    public static final String PROCESS_SERVICE_NAME = "com.jovetech.CloudSeeV2.temp:message";
    public static final String PROCESS_WEB_NAME = "com.jovetech.CloudSeeV2.temp:web";

    public static void config() {
        //默认不进行MTA统计
        OEMConsts.BOOLEAN_AD_START = false;
        OEMConsts.BOOLEAN_FIRST_GUIDE = false;
        OEMConsts.BOOLEAN_MTA = false;
        //不显示视频广告
        OEMConsts.BOOLEAN_AD_VIDEO = false;
        OEMConsts.BOOLEAN_VIDEO_LOGO = false;
        OEMConsts.BOOLEAN_AD_MAIN = false;
        //开启购物，动态环球，底部页签
        OEMConsts.BOOLEAN_MAIN_SHOP = true;
        OEMConsts.BOOLEAN_MAIN_DYNAMIC = true;
        OEMConsts.BOOLEAN_MAIN_TAB_BOTTOM = true;
        //不显示新手引导
        OEMConsts.BOOLEAN_NEWFUC_GUID = false;
        //默认不用推啊
        OEMConsts.BOOLEAN_MAIN_TUIA_AD = false;
        //使用友盟统计
        OEMConsts.BOOLEAN_USE_UMENG = true;
        OEMConsts.OEM_NAME = "CloudSEE JVS";
        //不显示左边help
        OEMConsts.BOOLEAN_LEFT_HELP = false;
        //不加载滑动条样式
        OEMConsts.BOOLEAN_WAVE_SET = false;
        //不显示不加载增值服务
        OEMConsts.BOOLEAN_SERVICE = false;
        //分享二维码不显示
        OEMConsts.BOOLEAN_SHARE_QR = false;
        //不显示版权
        OEMConsts.BOOLEAN_COPYRIGHT = false;
        //不绑定手机号
        OEMConsts.BOOLEAN_BIND_PHONE = false;
        //不需要手机号注册
        OEMConsts.BOOLEAN_PHONE_REGISTER = false;
        //中文区隐藏的都不要
        OEMConsts.BOOLEAN_CHINA_SEVICE = false;
        //默认帐号密码
        OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT = false;
        // Replaces the empty default user name; the password stays empty.
        OEMConsts.OEM_DEVICE_ADD_USER = "admin";
        OEMConsts.OEM_DEVICE_ADD_PWD = "";
        //智能助手不需要
        OEMConsts.BOOLEAN_DEVICE_F_HELPER = false;
        //getui广告不需要
        OEMConsts.BOOLEAN_MAIN_GETUI_AD = false;
        //不隐藏访客功能
        OEMConsts.BOOLEAN_HIDDEN_GUEST = false;
        //调用移动客户端注册回调接口
        OEMConsts.BOOLEAN_USE_UMENG = true;
        //不使用分享
        OEMConsts.BOOLEAN_USE_SHARE = false;
    }

}
