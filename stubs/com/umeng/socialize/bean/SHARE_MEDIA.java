// Stand-in for the social sharing SDK (com.umeng.socialize.bean.SHARE_MEDIA): the platforms, each
// with the package of the app that receives its shares.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String mPackage;

    SHARE_MEDIA(String appPackage) {
        mPackage = appPackage;
    }

    public String getAppPackage() {
        return mPackage;
    }
}
