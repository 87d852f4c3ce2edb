/*
 * Holds one device's identity, login, address, channels and bind time for storage as JSON with
 * fastjson, plus three runtime-only flags. Because the JSONField settings drop those flags when
 * the device is written, a device read back from the saved list starts with online, hasNewMsg and
 * checked all false.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.guest.bean.Channel;

import java.util.List;

/**
 * 设备(以JSON保存在设备列表中)，在线状态、新报警和勾选状态不保存
 */
public class Device {

    // 设备号，如 A361
    public String guid;
    private String nickname;
    private String user;
    private String pwd;
    private String ip;
    private int port;
    // 是否通过IP/端口连接(否则ip/port只是局域网搜索到的地址)
    private boolean ipConnect;
    // 连接协议(连接详情中选择的, 如 TCP)
    private String protocol;
    // 通道数量
    private int channel;
    /**
     * Stored as given beside the channel count; nothing in this class keeps the list's size in
     * step with that count.
     */
    private List<Channel> channelList;
    private long bindTime;

    /**
     * Runtime state only: set while the app runs and never written out, because the matching
     * getters below are excluded from serialization.
     */
    private boolean online;
    private boolean hasNewMsg;
    private boolean checked;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isIpConnect() {
        return ipConnect;
    }

    public void setIpConnect(boolean ipConnect) {
        this.ipConnect = ipConnect;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    /**
     * serialize = false on the getter is what keeps this flag out of the saved JSON; removing it
     * would persist the online state.
     */
    @JSONField(serialize = false)
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @JSONField(serialize = false)
    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    @JSONField(serialize = false)
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
