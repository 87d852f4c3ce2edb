/*
 * Fills a connect form, either from a popup of stored devices or from a popup of protocol names in
 * a string array. connect checks the fields in a fixed order and shows the first failing rule in
 * one warning line. When the form passes, it updates or creates the stored Device, saves the list,
 * posts DeviceEvent(0) so the main list refreshes, and starts the play screen with the device's
 * position. A single ListPopupWindow field holds whichever popup is open, and freeMe closes it.
 */
package com.dratelor.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.play.JVPlayActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connects to one device by number, port, user, password and cloud protocol; the number can be
 * picked from the stored devices. Connect checks the fields, stores the device (added when new) for the list and
 * opens the play screen on it.
 */
public class JVGuestDeviceConnDetailActivity extends BaseActivity {

    @BindView(R.id.iv_dropdown)
    ImageView mDropDown;
    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.et_port)
    EditText mEtPort;
    @BindView(R.id.et_user)
    EditText mEtUser;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.tv_warn)
    TextView mWarn;
    @BindView(R.id.cloud_protocol_layout)
    RelativeLayout cpLayout;
    @BindView(R.id.cloud_protocol_dropdown)
    ImageView cpDropDown;
    @BindView(R.id.cloud_protocol)
    EditText mEtCloudProtocol;
    @BindView(R.id.rlyt_number)
    RelativeLayout mNumberRlyt;

    /**
     * Read once in initSettings. The number popup's row positions index straight into this list,
     * so the popup and the list must stay in the same order.
     */
    private List<Device> mDeviceList;
    private ListPopupWindow mPopup;

    @Override
    protected void initSettings() {
        mDeviceList = DeviceUtil.getDeviceList();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_guest_conn_detail);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.conn_detail_title, this);
        // With no stored devices the number dropdown is hidden, so doClick never loops over a null
        // list.
        if (mDeviceList == null || mDeviceList.isEmpty()) {
            mDropDown.setVisibility(View.GONE);
        }
        // The protocol field starts at the first entry of the array.
        mEtCloudProtocol.setText(getResources().getStringArray(R.array.conn_detail_protocols)[0]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @OnClick({R.id.iv_dropdown, R.id.cloud_protocol_dropdown, R.id.btn_conn})
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dropdown) {
            List<String> numbers = new ArrayList<>();
            for (Device device : mDeviceList) {
                numbers.add(device.getGuid());
            }
            showList(mNumberRlyt, numbers, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    Device device = mDeviceList.get(position);
                    mEtNumber.setText(device.getGuid());
                    // A port of 0 or less shows as an empty field, which connect treats as no
                    // port.
                    mEtPort.setText(device.getPort() > 0 ? String.valueOf(device.getPort()) : "");
                    mEtUser.setText(device.getUser());
                    mEtPwd.setText(device.getPwd());
                    // A device without a stored protocol keeps whatever protocol is already in the
                    // field.
                    if (device.getProtocol() != null) {
                        mEtCloudProtocol.setText(device.getProtocol());
                    }
                    mPopup.dismiss();
                }
            });
        } else if (id == R.id.cloud_protocol_dropdown) {
            // final so the item listener can read the array to map a position back to its protocol
            // name.
            final String[] protocols = getResources().getStringArray(R.array.conn_detail_protocols);
            showList(cpLayout, Arrays.asList(protocols), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    mEtCloudProtocol.setText(protocols[position]);
                    mPopup.dismiss();
                }
            });
        } else if (id == R.id.btn_conn) {
            connect();
        }
    }

    private void showList(View anchor, List<String> items, AdapterView.OnItemClickListener listener) {
        // A new popup is built on each call and replaces the field, so mPopup refers to the last
        // popup shown, which is the one the item listeners dismiss.
        mPopup = new ListPopupWindow(this);
        mPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        mPopup.setAnchorView(anchor);
        // Modal, so a touch outside the popup closes it instead of reaching the form.
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(listener);
        mPopup.show();
    }

    private void connect() {
        mWarn.setVisibility(View.INVISIBLE);
        // Numbers are checked and stored in upper case; for example "ab12" becomes "AB12".
        String guid = mEtNumber.getText().toString().trim().toUpperCase();
        String portStr = mEtPort.getText().toString().trim();
        String user = mEtUser.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        // Anything other than one to five digits becomes -1. For example, "abc" and "123456" give
        // -1 and fail the range check below, and "99999" parses but is above 65535. An empty port
        // also gives -1 but is allowed.
        int port = portStr.matches("\\d{1,5}") ? Integer.parseInt(portStr) : -1;

        if (TextUtils.isEmpty(guid)) {
            showWarn(R.string.add_dev_yst_id_empty);
        } else if (!RegularUtil.checkYSTNum(guid)) {
            showWarn(R.string.add_dev_yst_id_error);
        } else if (!portStr.isEmpty() && (port < 1 || port > 65535)) {
            showWarn(R.string.conn_detail_port_error);
        } else if (user.isEmpty()) {
            showWarn(R.string.dev_username_empty);
        } else if (!RegularUtil.checkDeviceUsername(user)) {
            showWarn(R.string.device_user_format_error);
        } else if (!RegularUtil.checkAddDevPwd(pwd)) {
            showWarn(R.string.device_pass_format_error);
        } else if (DeviceUtil.getDeviceByFullNo(guid) == null && !DeviceUtil.isAddDeviceEnable()) {
            showWarn(R.string.add_dev_most_count);
        } else {
            // The play screen opens a device of the stored list by "index", as the device list does.
            Device device = DeviceUtil.getDeviceByFullNo(guid);
            if (device == null) {
                device = new Device();
                device.setGuid(guid);
                device.setNickname(guid);
                // A new device starts with one channel and uses its number as its nickname.
                device.setChannel(1);
                device.setBindTime(System.currentTimeMillis());
                DeviceUtil.addDevice(device);
            }
            device.setUser(user);
            device.setPwd(pwd);
            device.setProtocol(mEtCloudProtocol.getText().toString());
            // Math.max turns the -1 of an empty port into 0, the value the number popup shows as
            // no port.
            device.setPort(Math.max(port, 0));
            DeviceUtil.updateDeviceListJson();
            // Tag 0 makes the main screen reload the list, so a newly added device appears there.
            EventBus.getDefault().post(new DeviceEvent(0));
            Intent play = new Intent(this, JVPlayActivity.class);
            // indexOf runs on the list DeviceUtil returns after any addDevice call, so the index
            // reflects where a new device was placed.
            play.putExtra("index", DeviceUtil.getDeviceList().indexOf(device));
            startActivity(play);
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
        // Closes a popup that is still open when the screen is released.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }
}
