/*
 * Form that adds one device from its number, user name, password and nickname after working out
 * the device's channel count. Group "H" numbers get one channel. Otherwise, on Wi-Fi a LAN search
 * runs, and its results reach onHandler through onNotify and the handler. Without Wi-Fi, or when
 * the search ends with no count, mGetChannelCount queries JNI while mTimeoutTask races it for 5 s.
 * Every path that ends the lookup calls notifyWaitThread, which releases any background wait
 * started by checkChannelCount. The count is then used, or asked for in a dialog, before addDevice
 * saves the device, posts the result to JVAddDeviceActivity and closes.
 */
package com.dratelor.guest.adddevice;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.guest.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.base.BaseActivity;
import com.dratelor.guest.bean.Channel;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play.tools.PlayUtil;

import org.greenrobot.eventbus.EventBus;

public class JVAddLineDeviceAcitivity extends BaseActivity {
    private final String TAG = JVAddLineDeviceAcitivity.class.getSimpleName();
    @BindView(R.id.et_num)
    EditText numEdit;
    @BindView(R.id.et_username)
    EditText usernameEdit;
    @BindView(R.id.et_nickname)
    EditText nicknameEdit;

    @BindView(R.id.et_pwd)
    EditText pwdEdit;
    @BindView(R.id.add_device_btn)
    Button addBtn;
    @BindView(R.id.tv_warn)
    TextView mWarn;

    private CustomDialog mChannelDialog;

    /**
     * Filled in two stages: ip and port from a matching LAN search record, and the rest in
     * addDevice.
     */
    private Device mDevice;
    /**
     * calcKey on this list supplies the channel numbers used when addDevice builds the channels.
     */
    private MyList<Channel> mChannelList;
    /**
     * Set only for the length of the synchronous checkDeviceInfo call from the add button.
     */
    private boolean isBtnEventInExecution;
    private TopBarLayout mTopBarView;
    private String mGuid;
    /**
     * Started 5000 ms after the JNI query begins. If it fires first, it marks the lookup finished
     * and cancels the query, leaving mChannelCount at whatever value it already holds.
     */
    private SimpleTask mTimeoutTask = new SimpleTask() {
        @Override
        public void doInBackground() {

        }

        @Override
        public void onFinish(boolean cancelled) {
            if (!cancelled) {
                notifyWaitThread();
                mGetChannelCount.cancel();
            }
        }
    };
    /**
     * The JNI channel query. If it finishes first, it marks the lookup finished and cancels the
     * timeout, so only one of the two tasks ever signals.
     */
    private SimpleTask mGetChannelCount = new SimpleTask() {
        @Override
        public void doInBackground() {
            // The group and YST parts are split out of mGuid by CommonUtil; 2000 is passed through
            // to the JNI call unchanged.
            mChannelCount = Jni.getChannelCount(CommonUtil.getGroup(mGuid), CommonUtil.getYST(mGuid), 2000);
        }

        @Override
        public void onFinish(boolean cancelled) {
            if (!cancelled) {
                notifyWaitThread();
                mTimeoutTask.cancel();
            }
        }
    };
    /**
     * Zero means the count is still unknown. Any positive value lets checkChannelCount add the
     * device at once.
     */
    private int mChannelCount;
    /**
     * Read and written only while holding mTaskLock. Once set to true, it is never reset.
     */
    private boolean isTaskFinish;
    private final Object mTaskLock = new Object();
    private String mFrom;

    @Override
    protected void initSettings() {

        mDevice = new Device();
        mChannelList = new MyList<>();
        // When "gid" is present the number field is locked with this value.
        mGuid = getIntent().getStringExtra("gid");
        mFrom = getIntent().getStringExtra("from");

        // The lookup starts as soon as the screen is created, before the user taps add, so it can
        // finish while the form is being filled in.
        if (!TextUtils.equals(CommonUtil.getGroup(mGuid), "H")) {
            if (NetWorkUtil.isWifiAvailable()) {
                PlayUtil.searchAllLanDev();
            } else {
                getChannelCountByJni();
            }
        } else { //猫眼主码
            mChannelCount = 1;
        }

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_addline_device);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev, this);

        ButterKnife.bind(this);
        // Default device credentials are prefilled from the OEM settings; the user can still edit
        // them.
        if (OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT) {
            usernameEdit.setText("abc");
            pwdEdit.setText("123");
        } else {
            usernameEdit.setText(OEMConsts.OEM_DEVICE_ADD_USER);
            pwdEdit.setText(OEMConsts.OEM_DEVICE_ADD_PWD);
        }

        addBtn.setOnClickListener(this);

        // A number handed in by the caller cannot be edited. Without one, the field is open for
        // typing.
        if (!TextUtils.isEmpty(mGuid)) {
            numEdit.setEnabled(false);
            numEdit.setText(mGuid);
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        mChannelDialog = null;
        // Cancelled first, so neither callback runs after the fields are cleared.
        if (mTimeoutTask != null) {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }
        if (mGetChannelCount != null) {
            mGetChannelCount.cancel();
            mGetChannelCount = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: // 返回
                finish();
                break;
            case R.id.add_device_btn: // 添加设备
                // A tap is ignored while a previous tap's checkDeviceInfo call is still on the
                // stack.
                if (isBtnEventInExecution)
                    return;
                isBtnEventInExecution = true;
                checkDeviceInfo();
                isBtnEventInExecution = false;
                break;

        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Each notification is re-sent through handler, so onHandler processes it on the handler's
        // thread rather than the caller's.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        JSONObject camObj;

        switch (what) {
            // 收到LAN搜索设备回调
            case Jni.WHAT_LAN_SEARCH:
                // Each record carries a timeout value: zero marks a found device, and non-zero
                // marks the end of the search.
                camObj = JSON.parseObject(obj.toString());

                int timeout = camObj.getIntValue("timeout");
                // The record's id is gid plus no, for example gid "A" and no 361 give "A361". It
                // is compared, ignoring case, with the number currently in the field, not with
                // mGuid.
                if (timeout == 0) {
                    String id = camObj.getString("gid") + camObj.getIntValue("no");
                    if (id.equalsIgnoreCase(numEdit.getText().toString().trim())) {
                        mChannelCount = camObj.getIntValue("count");
                        mDevice.setIp(camObj.getString("ip"));
                        mDevice.setPort(camObj.getIntValue("port"));
                    }
                } else {
                    // When the search ends, a known count releases any waiter at once; otherwise
                    // the lookup falls back to the JNI query.
                    if (mChannelCount > 0) {
                        notifyWaitThread();
                    } else {
                        getChannelCountByJni();
                    }
                }
                break;
        }
    }

    /**
     * The query runs on the background handler while the timeout is scheduled separately;
     * whichever finishes first cancels the other.
     */
    private void getChannelCountByJni() {
        BackgroundHandler.execute(mGetChannelCount);
        SimpleTask.postDelay(mTimeoutTask, 5000);
    }

    /**
     * Validates the form in a fixed order and shows the first failure in mWarn. The previous
     * warning is hidden first, so only the current problem is shown.
     */
    private void checkDeviceInfo() {
        hiddenWarn();

        String guid = numEdit.getText().toString().trim().toUpperCase();

        if (!checkGuid(guid)) {
            return;
        }

        String name = usernameEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String nickname = nicknameEdit.getText().toString().trim();

        if (name.isEmpty()) {
            showWarn(R.string.dev_username_empty);
            return;
        }

        // The nickname is checked before the empty-to-number default below is applied, so an empty
        // nickname gets through only if checkDevNickName accepts an empty string.
        if (!RegularUtil.checkDevNickName(nickname)) {
            showWarn(R.string.device_nickname_format_error);
            return;
        }

        if (!RegularUtil.checkDeviceUsername(name)) {
            showWarn(R.string.device_user_format_error);
            return;
        }

        if (!RegularUtil.checkAddDevPwd(pwd)) {
            showWarn(R.string.device_pass_format_error);
            return;
        }

        if ("".equalsIgnoreCase(nickname))//如果昵称为空则默认昵称为设备ID
            nickname = guid;

        checkChannelCount(guid, name, pwd, nickname);

    }

    private boolean checkGuid(String guid) {
        if (TextUtils.isEmpty(guid)) {//设备ID为空
            showWarn(R.string.add_dev_yst_id_empty);
        } else if (!RegularUtil.checkYSTNum(guid)) { //设备ID错误
            showWarn(R.string.add_dev_yst_id_error);
        } else if (DeviceUtil.getDeviceByFullNo(guid) != null) { // 设备ID已经存在
            showWarn(R.string.add_dev_conflict);
        } else {
            return true;
        }
        return false;
    }

    /**
     * There are three outcomes. A known count adds the device now. A finished lookup with no count
     * asks the user for one. A lookup still running is waited for off the main thread.
     */
    private void checkChannelCount(final String guid, final String username, final String pwd, final String nickname) {
        if (mChannelCount > 0) {
            addDevice(guid, username, pwd, nickname);
        } else {
            if (isTaskFinish) {
                showChannelDialog(guid, username, pwd, nickname);
            } else {
                // The dialog opened here stays up until onFinish calls dismissDialog, whichever
                // branch follows.
                createDialog(R.string.dialog_add, true);
                BackgroundHandler.execute(new SimpleTask() {
                    @Override
                    public void doInBackground() {
                        // This blocks the background thread, not the UI, until notifyWaitThread
                        // sets isTaskFinish.
                        waitTaskFinish();
                    }

                    @Override
                    public void onFinish(boolean cancelled) {
                        dismissDialog();
                        // mChannelCount is read again after the wait, because the LAN search or
                        // the JNI query may have set it in the meantime.
                        if (mChannelCount > 0) {
                            addDevice(guid, username, pwd, nickname);
                        } else {
                            showChannelDialog(guid, username, pwd, nickname);
                        }
                    }
                });
            }
        }
    }

    private void addDevice(String guid, String username, String pwd, String nickname) {
        mDevice.setGuid(guid);
        mDevice.setUser(username);
        mDevice.setPwd(pwd);
        mDevice.setNickname(nickname);
        mDevice.setChannel(mChannelCount);

        // 通道列表
        for (int i = 0; i < mChannelCount; i++) {
            // calcKey supplies a free channel number for each entry. For example, guid "A361" and
            // channel 1 give the name "A361_1".
            int channel = mChannelList.calcKey(); // 获取空闲通道编号
            Channel data = new Channel();
            data.setChannel(channel);
            String cname = TextUtils.concat(guid, "_", String.valueOf(channel))
                    .toString();
            data.setChannelName(cname);
            mChannelList.add(data);
        }

        // mDevice is saved with the channel list and the current time as its bind time.
        mDevice.setChannelList(mChannelList);
        mDevice.setBindTime(System.currentTimeMillis());
        DeviceUtil.addDevice(mDevice);

        // Tag 0 and the name "JVAddDeviceActivity" are exactly what
        // JVAddDeviceActivity.handleEventBus matches before it relays the number and closes.
        ComponentEvent event = new ComponentEvent(0);
        event.setAttachment(guid);
        event.setName("JVAddDeviceActivity");
        EventBus.getDefault().post(event);

        finish();
    }

    private void hiddenWarn() {
        mWarn.setVisibility(View.INVISIBLE);
    }

    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }

    /**
     * 若设备未指明通道数量，弹框改为输入通道数量
     */
    private void showChannelDialog(final String guid, final String username, final String pwd, final String nickname) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_channel_count, null);
        final EditText channelCount = (EditText) view.findViewById(R.id.et_channel);
        final TextView warn = (TextView) view.findViewById(R.id.tv_warn);
        // A new dialog is built on every call, unlike the download dialog in JVAddDeviceActivity,
        // which is reused.
        mChannelDialog = new CustomDialog.Builder(this)
                .setTitle(R.string.add_dev_input_channel)
                .setContentView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepted counts are 1 to 64 with no leading zero. For example: "" warns
                        // empty, "1a" warns digits only, "007" warns illegal, "100" warns over 64,
                        // "05" warns illegal, "0" warns under 1, "65" warns over 64, and "8" is
                        // accepted. Only the accepted branch dismisses the dialog.
                        String countStr = channelCount.getText().toString().trim();
                        if (TextUtils.isEmpty(countStr)) {
                            warn.setText(R.string.add_dev_channel_not_empty);
                            warn.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isDigitsOnly(countStr)) {
                            warn.setText(R.string.add_dev_channel_digit_only);
                            warn.setVisibility(View.VISIBLE);
                        } else if (countStr.length() > 2) {
                            if (countStr.startsWith("0")) {
                                warn.setText(R.string.add_dev_channel_illegal);
                                warn.setVisibility(View.VISIBLE);
                            } else {
                                warn.setText(R.string.add_dev_channel_count_greater_than_64);
                                warn.setVisibility(View.VISIBLE);
                            }
                        } else if (countStr.length() == 2 && countStr.startsWith("0")) {
                            warn.setText(R.string.add_dev_channel_illegal);
                            warn.setVisibility(View.VISIBLE);
                        } else if (Integer.parseInt(countStr) < 1) {
                            warn.setText(R.string.add_dev_channel_count_less_than_1);
                            warn.setVisibility(View.VISIBLE);
                        } else if (Integer.parseInt(countStr) > 64) {
                            warn.setText(R.string.add_dev_channel_count_greater_than_64);
                            warn.setVisibility(View.VISIBLE);
                        } else {
                            dialog.dismiss();
                            mChannelCount = Integer.parseInt(countStr);
                            addDevice(guid, username, pwd, nickname);
                        }
                    }
                }).create();
        mChannelDialog.setCanceledOnTouchOutside(true);
        mChannelDialog.setCancelable(true);

        if (!mChannelDialog.isShowing()) {
            mChannelDialog.show();
        }
    }

    /**
     * Sets the flag under the lock before notifyAll, so a waiter that checks the flag afterwards
     * cannot miss the wake-up.
     */
    private void notifyWaitThread() {
        synchronized (mTaskLock) {
            isTaskFinish = true;
            mTaskLock.notifyAll();
        }
    }

    /**
     * Returns at once if the lookup has already finished; otherwise it blocks on mTaskLock until
     * notifyWaitThread runs.
     */
    private void waitTaskFinish() {
        synchronized (mTaskLock) {
            // The loop re-checks the flag after every wake-up, so a spurious wake-up does not end
            // the wait early.
            while (!isTaskFinish) {
                try {
                    mTaskLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
