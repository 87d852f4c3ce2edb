/*
 * Immutable option for the layout picker: the stored style id, its label and its icon resource,
 * all fixed in the constructor.
 */
package com.dratelor.guest.bean;

/**
 * 设备列表布局选项，layoutId 即 DeviceUtil 的布局样式(0 大图, 1 小图)
 */
public class DeviceListLayout {

    private int layoutId;
    private String name;
    private int iconResId;

    public DeviceListLayout(int layoutId, String name, int iconResId) {
        this.layoutId = layoutId;
        this.name = name;
        this.iconResId = iconResId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
