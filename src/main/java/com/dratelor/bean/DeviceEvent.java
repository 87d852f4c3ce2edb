/*
 * Carries one device action. The tag picks the kind from the class comment, and the index, number,
 * nickname and version stay 0 or null unless set.
 */
package com.dratelor.bean;

/**
 * 设备事件: 0 添加完成, 1 删除, 2 有线添加(局域网搜索), 3 编辑, 4 播放
 */
public class DeviceEvent {

    private int eventTag;
    private int deviceIndex;
    private String deviceNo;
    private String deviceNickName;
    private String version;

    /**
     * This constructor leaves the tag at 0, which the class comment lists as add-complete, so call
     * setEventTag when another kind is meant.
     */
    public DeviceEvent() {
    }

    public DeviceEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
