/*
 * Immutable option for the sort picker: an order id matching DeviceUtil's ORDER constants, with
 * its label and icon, fixed at construction.
 */
package com.dratelor.guest.bean;

/**
 * 设备列表排序选项，orderId 即 DeviceUtil 的排序方式
 */
public class DeviceListOrder {

    private int orderId;
    private String name;
    private int iconResId;

    public DeviceListOrder(int orderId, String name, int iconResId) {
        this.orderId = orderId;
        this.name = name;
        this.iconResId = iconResId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
