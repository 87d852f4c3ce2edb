package com.dratelor.bean;

/**
 * 设备列表头部的广告条目
 */
public class AD {
}
