package com.dratelor.commons;

/**
 * 应用的网页地址
 */
public class Url {

    // 分享链接(应用下载页)
    public static final String SHARE_PATH = "https://download.example/app";
    // 帮助中心
    public static final String HELP_CENTER_PATH = "https://help.example/";
}
