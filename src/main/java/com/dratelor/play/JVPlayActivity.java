/*
 * Connects to the device at the "index" in the device list and shows its connection state. The
 * device SDK reports back through onNotify. On a wrong or default password it opens the matching
 * edit dialog. A password the device accepts is saved, and the connection starts again with it.
 * Leaving the screen disconnects.
 */
package com.dratelor.play;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.bean.Device;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.modularization.AppBridgeUtil;

/**
 * 播放界面: 按 "index" 连接设备列表中的设备并显示连接状态，密码错误或默认密码时弹出修改框
 */
public class JVPlayActivity extends BaseActivity {

    /** 本界面只用一个连接窗口 */
    private static final int CONNECT_INDEX = 0;

    /**
     * Position in AppBridgeUtil.getDeviceList. It defaults to 0 when no extra is given, so the
     * list must not be empty.
     */
    private int mDeviceIndex;
    private Device mDevice;
    private TextView mStateView;

    @Override
    protected void initSettings() {
        mDeviceIndex = getIntent().getIntExtra("index", 0);
        // Throws if the index is outside the current list.
        mDevice = AppBridgeUtil.getDeviceList(this).get(mDeviceIndex);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_play);
        // The title falls back to the id when the nickname is empty.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, TextUtils.isEmpty(mDevice.getNickname())
                ? mDevice.getGuid() : mDevice.getNickname(), this);
        mStateView = (TextView) findViewById(R.id.tv_play_state);
        // The connection starts as soon as the layout exists; results come in through onNotify.
        connect();
    }

    private void connect() {
        mStateView.setText(R.string.play_connecting);
        // 设为IP连接时按IP连接; 端口、协议为设备保存的
        Jni.connect(CONNECT_INDEX, mDevice.getGuid(), mDevice.isIpConnect() ? mDevice.getIp() : "",
                mDevice.getPort(), mDevice.getProtocol(), mDevice.getUser(), mDevice.getPwd());
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // 设备接受了新密码才保存(saveEdit 随后重新连接)
        if (what == Jni.WHAT_PWD_CHANGE && arg1 == CONNECT_INDEX) {
            if (arg2 == Jni.PWD_CHANGE_OK) {
                saveEdit(mDeviceIndex);
            } else {
                mStateView.setText(R.string.play_pwd_change_failed);
            }
        }
        // Ignores events for other windows and anything that is not a connect result.
        if (what != Jni.WHAT_CONNECT || arg1 != CONNECT_INDEX) {
            return;
        }
        switch (arg2) {
            case Jni.CONNECT_OK:
                mStateView.setText(R.string.play_connected);
                break;
            case Jni.CONNECT_PWD_ERROR:
                mStateView.setText(R.string.play_pwd_error);
                // Opens the credential editor with the user and password that were just refused.
                setDevUserPwd1(this, mDeviceIndex, mDevice.getUser(), mDevice.getPwd());
                break;
            case Jni.CONNECT_DEFAULT_PWD:
                mStateView.setText(R.string.play_default_pwd);
                setDevUserPwd(this, CONNECT_INDEX, "",
                        JSON.parseObject(obj.toString()).getBooleanValue("ipc"));
                break;
            default:
                mStateView.setText(R.string.play_connect_failed);
                break;
        }
    }

    /** 保存新的用户名密码后用它重新连接 */
    @Override
    public void saveEdit(int index) {
        super.saveEdit(index);
        // Reads the entry again so the reconnect uses the list's current user and password.
        mDevice = AppBridgeUtil.getDeviceList(this).get(mDeviceIndex);
        connect();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled.
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Closes the one window this screen opened.
        Jni.disconnect(CONNECT_INDEX);
    }
}
