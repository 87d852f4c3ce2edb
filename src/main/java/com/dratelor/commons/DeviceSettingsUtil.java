/*
 * Clears the LAN-search address and port from each device that is not an IP connection, then has
 * DeviceUtil save its current device list.
 */
package com.dratelor.commons;

import com.dratelor.bean.Device;

import java.util.List;

/**
 * 设备设置
 */
public class DeviceSettingsUtil {

    /**
     * 清除局域网搜索得到的设备地址(退出时调用), 用户设置的IP连接保留
     */
    public static void deleteAllIp(List<Device> deviceList) {
        for (Device device : deviceList) {
            if (!device.isIpConnect()) {
                device.setIp("");
                device.setPort(0);
            }
        }
        DeviceUtil.updateDeviceListJson();
    }
}
