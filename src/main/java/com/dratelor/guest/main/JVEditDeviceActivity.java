/*
 * Loads one Device in initSettings and copies its fields into the form in initUi. On save it
 * checks the form in a fixed order, showing only the first failing rule in the warning line. When
 * every check passes it writes the values back onto that same Device object, saves the device list
 * through DeviceUtil, notifies the main screen and closes. The IP and port rows and their two
 * dividers are shown only while the IP checkbox is ticked.
 */
package com.dratelor.guest.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jovetech.CloudSee.guest.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the stored device whose number comes in "gid": nickname, user, password and, when it
 * connects by IP, its IP and port. Save posts DeviceEvent(0) so the list is drawn again.
 */
public class JVEditDeviceActivity extends BaseActivity {
    @BindView(R.id.et_guid)
    EditText mGuidEt;
    @BindView(R.id.et_nickname)
    EditText mNickNameEt;
    @BindView(R.id.et_username)
    EditText mUserEt;
    @BindView(R.id.et_password)
    EditText mPwdEt;
    @BindView(R.id.ck_ip_conn)
    CheckBox mIpConnCk;
    @BindView(R.id.tr_ip)
    TableRow mIpTr;
    @BindView(R.id.tr_port)
    TableRow mPortTr;
    @BindView(R.id.et_ip)
    EditText mIpEt;
    @BindView(R.id.et_port)
    EditText mPortEt;
    @BindView(R.id.divider_short_0)
    View mDividerShort0;
    @BindView(R.id.divider_short_1)
    View mDividerShort1;
    @BindView(R.id.tv_warn)
    TextView mWarn;

    /**
     * Looked up once from the "gid" extra, and initUi reads it without a null check, so the extra
     * has to name a stored device.
     */
    private Device mDevice;

    @Override
    protected void initSettings() {
        mDevice = DeviceUtil.getDeviceByFullNo(getIntent().getStringExtra("gid"));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_edit_device);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit, this);

        mGuidEt.setText(mDevice.getGuid());
        mNickNameEt.setText(mDevice.getNickname());
        mUserEt.setText(mDevice.getUser());
        mPwdEt.setText(mDevice.getPwd());
        mIpEt.setText(mDevice.getIp());
        // A port of 0 or less leaves the field empty instead of showing 0.
        if (mDevice.getPort() > 0) {
            mPortEt.setText(String.valueOf(mDevice.getPort()));
        }
        mIpConnCk.setChecked(mDevice.isIpConnect());
        // Visibility is also applied directly, because setChecked only notifies the bound listener
        // when the checked state actually changes.
        doCheckedChanged(mDevice.isIpConnect());
    }

    @OnCheckedChanged(R.id.ck_ip_conn)
    void doCheckedChanged(boolean checked) {
        // GONE rather than INVISIBLE, so the hidden rows take no space.
        int visibility = checked ? View.VISIBLE : View.GONE;
        mIpTr.setVisibility(visibility);
        mPortTr.setVisibility(visibility);
        mDividerShort0.setVisibility(visibility);
        mDividerShort1.setVisibility(visibility);
    }

    @OnClick(R.id.btn_save)
    void doClick() {
        // Hiding the warning first clears a message left by an earlier attempt. INVISIBLE keeps
        // its space, so the form does not shift.
        mWarn.setVisibility(View.INVISIBLE);
        String nickname = mNickNameEt.getText().toString().trim();
        String user = mUserEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();
        String ip = mIpEt.getText().toString().trim();
        String port = mPortEt.getText().toString().trim();
        boolean ipConnect = mIpConnCk.isChecked();

        // Same checks and order as the add screen, then the IP rows when they are used.
        if (user.isEmpty()) {
            showWarn(R.string.dev_username_empty);
        } else if (!RegularUtil.checkDevNickName(nickname)) {
            showWarn(R.string.device_nickname_format_error);
        } else if (!RegularUtil.checkDeviceUsername(user)) {
            showWarn(R.string.device_user_format_error);
        } else if (!RegularUtil.checkAddDevPwd(pwd)) {
            showWarn(R.string.device_pass_format_error);
        } else if (ipConnect && ip.isEmpty()) {
            showWarn(R.string.dev_ip_empty);
        } else if (ipConnect && (!TextUtils.isDigitsOnly(port) || port.isEmpty() || port.length() > 5
                || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535)) {
            showWarn(R.string.dev_port_error);
        } else {
            // A blank nickname falls back to the device number.
            mDevice.setNickname(nickname.isEmpty() ? mDevice.getGuid() : nickname);
            mDevice.setUser(user);
            mDevice.setPwd(pwd);
            mDevice.setIpConnect(ipConnect);
            // 不按IP连接时不保留IP和端口
            mDevice.setIp(ipConnect ? ip : "");
            mDevice.setPort(ipConnect ? Integer.parseInt(port) : 0);
            // The list is saved only after every setter, so the stored JSON holds the complete
            // edit.
            DeviceUtil.updateDeviceListJson();

            // The main screen handles tag 0 by rebuilding its device list.
            DeviceEvent event = new DeviceEvent(0);
            event.setDeviceNo(mDevice.getGuid());
            EventBus.getDefault().post(event);
            ToastUtil.show(this, R.string.common_save_success);
            finish();
        }
    }

    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button arrives here; the save button is bound through
        // @OnClick.
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
