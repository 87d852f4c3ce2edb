/*
 * Keeps one cached device list per account, or one for visitors, loaded lazily from preferences.
 * Callers change the returned list in place and then call updateDeviceListJson() to write it back;
 * addDevice does both. Layout and order are stored as strings and read back as ints. The big-data
 * flag changes only when setBigDataMode() is called.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备列表: 以JSON保存, 每个帐号一份, 访客一份; 列表的布局样式与排序方式
 */
public class DeviceUtil {

    // 排序方式: 0 添加时间, 1 昵称, 2 设备号
    public static final int ORDER_BIND_TIME = 0;
    public static final int ORDER_NICKNAME = 1;
    public static final int ORDER_NUMBER = 2;

    // APP端最多接入的设备数量
    private static final int MAX_DEVICE_COUNT = 100;
    // 超过此数量为大数据模式
    private static final int BIG_DATA_COUNT = 20;

    private static List<Device> sDeviceList;
    // sDeviceList 所属的保存键
    private static String sListKey;
    private static boolean sBigDataMode;

    /**
     * A user id of 42 gives "device_list_42". The visitor flag wins over any saved user id.
     */
    private static String listKey() {
        return MySharedPreference.getBoolean("is_visitor") ? "device_list_visitor"
                : "device_list_" + MySharedPreference.getString("LAST_LOGIN_USER_ID");
    }

    /**
     * 当前帐号(或访客)的设备列表, 不为null
     */
    public static synchronized List<Device> getDeviceList() {
        String key = listKey();
        // Reloading when the key changes means that after switching account or entering visitor
        // mode, the next call reads that key's list instead of the old one.
        if (sDeviceList == null || !key.equals(sListKey)) {
            String json = MySharedPreference.getString(key);
            // A missing or empty preference gives a new empty list.
            sDeviceList = TextUtils.isEmpty(json) ? new ArrayList<Device>()
                    : JSON.parseArray(json, Device.class);
            sListKey = key;
        }
        return sDeviceList;
    }

    /**
     * 清除内存中的列表, 下次从保存的数据读取
     */
    public static synchronized void removeCache() {
        sDeviceList = null;
        sListKey = null;
    }

    public static synchronized void updateDeviceListJson() {
        // getDeviceList() runs under the same lock. If the key has changed, the new key's list is
        // loaded and written back, not the old one.
        MySharedPreference.putString(listKey(), JSON.toJSONString(getDeviceList()));
    }

    public static void addDevice(Device device) {
        getDeviceList().add(device);
        updateDeviceListJson();
    }

    public static Device getDeviceByFullNo(String guid) {
        for (Device device : getDeviceList()) {
            if (device.getGuid().equalsIgnoreCase(guid)) {
                return device;
            }
        }
        return null;
    }

    public static boolean isAddDeviceEnable() {
        // At 100 saved devices adding is refused; at 99 one more is allowed.
        return getDeviceList().size() < MAX_DEVICE_COUNT;
    }

    /**
     * 布局样式: 0 大图, 1 小图
     */
    public static int getLayoutStyle() {
        return getInt("device_list_layout");
    }

    public static void setLayoutStyle(int layoutStyle) {
        MySharedPreference.putString("device_list_layout", String.valueOf(layoutStyle));
    }

    public static int getOrderType() {
        return getInt("device_list_order");
    }

    public static void setOrderType(int orderType) {
        MySharedPreference.putString("device_list_order", String.valueOf(orderType));
    }

    /**
     * 按保存的排序方式排列列表
     */
    public static void setOrder(List<Device> deviceList) {
        final int order = getOrderType();
        Collections.sort(deviceList, new Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                if (order == ORDER_NICKNAME) {
                    // An empty nickname falls back to the guid, so "A361" with no nickname sorts
                    // before "Door", with case ignored.
                    return showName(a).compareToIgnoreCase(showName(b));
                } else if (order == ORDER_NUMBER) {
                    return a.getGuid().compareToIgnoreCase(b.getGuid());
                }
                // Any other saved value, including the default 0, sorts by smallest bind time
                // first.
                return Long.compare(a.getBindTime(), b.getBindTime());
            }
        });
    }

    /**
     * 按保存的排序方式排列当前设备列表
     */
    public static void setOrder() {
        setOrder(getDeviceList());
    }

    /**
     * 设备数量超过 BIG_DATA_COUNT 时为大数据模式
     */
    public static void setBigDataMode() {
        // With 21 devices this is true and with 20 it is false. isBigDataMode() returns this
        // snapshot until the next call.
        sBigDataMode = getDeviceList().size() > BIG_DATA_COUNT;
    }

    public static boolean isBigDataMode() {
        return sBigDataMode;
    }

    private static String showName(Device device) {
        return TextUtils.isEmpty(device.getNickname()) ? device.getGuid() : device.getNickname();
    }

    private static int getInt(String key) {
        String value = MySharedPreference.getString(key);
        // A missing setting reads as 0, which is the large layout and bind-time order.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }
}
