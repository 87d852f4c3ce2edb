/*
 * Holds one channel's number and name as a fastjson bean; the fields are 0 and null until set.
 */
package com.dratelor.guest.bean;

/**
 * 设备的一个通道(随设备以JSON保存)
 */
public class Channel {

    // 通道号，从1开始
    private int channel;
    // 通道名，如 A361_1
    private String channelName;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
