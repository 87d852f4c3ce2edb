/*
 * The tag is fixed at construction, while layoutId and orderId are set afterwards. If never set
 * they read 0, which matches the large layout and bind-time order.
 */
package com.dratelor.guest.bean;

/**
 * 列表设置事件: 0 布局改变, 1 布局未变, 2 排序改变, 3 排序未变
 */
public class ListSettingEvent {

    private int eventTag;
    private int layoutId;
    private int orderId;

    public ListSettingEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
