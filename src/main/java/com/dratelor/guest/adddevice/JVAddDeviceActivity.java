/*
 * Screen for choosing how to add a device: type a number, scan a QR code, use the wave mode, or
 * pick "other". It registers with EventBus in initSettings and unregisters in freeMe, so that
 * handleEventBus can receive results while the screen is alive. A typed number is checked in
 * addDevice and then handed to JVAddLineDeviceAcitivity through the "gid" extra. When that screen
 * saves a device, it posts a ComponentEvent named after this class. handleEventBus relays that
 * event as a DeviceEvent(0) carrying the device number and closes this screen.
 */
package com.dratelor.guest.adddevice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jovetech.CloudSee.guest.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.base.BaseActivity;
import com.dratelor.adddevice.JVAddScanDeviceActivity;
import com.dratelor.adddevice.JVAddWifiDeviceActivity;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.PermissionUtils;
import com.dratelor.commons.RegularUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.ClearEditText;
import com.dratelor.person.web.WebApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVAddDeviceActivity extends BaseActivity{

    /**
     * Its clear-icon callback decides whether the add button or the QR icon is shown.
     */
    @BindView(R.id.et_add_device)
    ClearEditText mInput;
    @BindView(R.id.iv_qr)
    ImageView mQRCode;
    @BindView(R.id.btn_add)
    Button mAddDevice;
    @BindView(R.id.add_by_wave)
    RelativeLayout addByWave;
    private TopBarLayout mTopBar;
    /**
     * Built on first use by showDownloadDialog and reused after that.
     */
    private CustomDialog mDownloadDialog;

    @Override
    protected void initSettings() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);
        mTopBar = getTopBarView();
        mTopBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_mode, this);
        // Only showClearIcon does anything: a visible clear icon swaps the QR icon for the add
        // button, and a hidden one swaps them back.
        mInput.setListener(new ClearEditText.NextWorkListener() {
            @Override
            public void doFocusChange(boolean hasFocus) {

            }

            @Override
            public void showClearIcon(boolean show) {
                if(show) {
                    showAddDeviceView();
                } else {
                    showQRView();
                }
            }

            @Override
            public void doTextChanged(String txt) {

            }
        });

        // With the OEM wave flag off, the whole wave row is hidden, so mode_wave cannot be
        // clicked.
        if(!OEMConsts.BOOLEAN_WAVE_SET){
            addByWave.setVisibility(View.GONE);
        }
        // The shared layout's hotspot, smart-link and IP rows belong to the account screen.
        for (int id : new int[]{R.id.mode_other_ap, R.id.mode_other_zhineng, R.id.mode_ip_domain}) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_add, R.id.iv_qr, R.id.mode_wave, R.id.mode_other})
    public void doClick(View v) {
        // This check runs before any branch, so once the device limit is reached none of the four
        // buttons does anything but show the toast.
        if (!DeviceUtil.isAddDeviceEnable()) {    //添加设备数量控制
            ToastUtil.show(this, R.string.add_dev_most_count);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add:
                addDevice();
                break;
            case R.id.iv_qr:
                // When this returns false, the scan screen can still open later from
                // onRequestPermissionsResult with PermissionUtils.REQUEST_CODE_CAMERA.
                if (PermissionUtils.checkCameraPermission(this, Manifest.permission.CAMERA)) {
                    Intent pushIntent = new Intent(this, JVAddScanDeviceActivity.class);
                    startActivity(pushIntent);
                }
                break;
            case R.id.mode_wave:
                Intent pushIntent = new Intent(this, JVAddWifiDeviceActivity.class);
                startActivity(pushIntent);
                break;
            case R.id.mode_other:
                // Leaves this screen after handing DeviceEvent(2) to whatever subscriber handles
                // the "other" mode.
                DeviceEvent event = new DeviceEvent(2);
                EventBus.getDefault().post(event);
                finish();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PermissionUtils.REQUEST_CODE_CAMERA is handled. The camera must also pass
        // isCameraCanUse before scanning opens. An interrupted request (empty arrays) is ignored.
        if (requestCode == PermissionUtils.REQUEST_CODE_CAMERA && grantResults.length > 0) {
            // Only the first entry of permissions and grantResults is read. When the permission is
            // granted but isCameraCanUse fails, shouldShowRequestPermissionRationale returns
            // false, so the settings dialog is shown in that case too.
            if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && PermissionUtils.isCameraCanUse()) {
                Intent previewIntent = new Intent(this, JVAddScanDeviceActivity.class);
                startActivity(previewIntent);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // 用户勾选了"不再提醒"并拒绝了权限后,可以直接通过以下方法引导用户打开设置
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.add_dev_grant_camera)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用设置界面
                                PermissionUtils.getAppDetailSettingIntent(JVAddDeviceActivity.this);
                            }
                        }).setNegativeButton(R.string.cancel, null)
                        .create();
                dialog.show();
            }
        }

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * Receives the top-bar clicks, because this activity was passed as the listener to setTopBar
     * in initUi; only the back button is handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
        }
    }

    private void showAddDeviceView() {
        mAddDevice.setVisibility(View.VISIBLE);
        mQRCode.setVisibility(View.GONE);
    }

    private void showQRView() {
        mAddDevice.setVisibility(View.GONE);
        mQRCode.setVisibility(View.VISIBLE);
    }


    /**
     * The checks run in order: empty, then format, then already added. Each failure shows one
     * toast and stops.
     */
    private void addDevice() {
        // Trimming and upper-casing first means " a361 " is checked and looked up as "A361".
        String guid = mInput.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(guid)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_empty);
            return;
        }
        if (!RegularUtil.checkYSTNum(guid)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_error);
            return;
        }
        if (DeviceUtil.getDeviceByFullNo(guid) != null) {
            ToastUtil.show(this, R.string.add_dev_conflict);
            return;
        }
        // Numbers starting with "C" are never forwarded to JVAddLineDeviceAcitivity; the user only
        // gets the download dialog.
        if (guid.startsWith("C")) { //本地猫眼
            showDownloadDialog();
        } else {
            Intent addLineDeviceIntent = new Intent(this, JVAddLineDeviceAcitivity.class);
            addLineDeviceIntent.putExtra("gid", guid);
            startActivity(addLineDeviceIntent);
        }
    }

    /**
     * Runs on the main thread. Tag 0 is posted by JVAddLineDeviceAcitivity.addDevice after a
     * device is saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {
        switch (event.getEventTag()) {

            case 0:{
                // The name posted with the event is the literal string "JVAddDeviceActivity", so
                // it matches only while this class keeps that simple name.
                if(TextUtils.equals(event.getName(), this.getClass().getSimpleName())){
                    DeviceEvent deviceEvent = new DeviceEvent(0);
                    deviceEvent.setDeviceNo(event.getAttachment());
                    EventBus.getDefault().post(deviceEvent);
                    finish();
                }
            }
            break;
        }
    }

    /**
     * The dialog is built only on the first call. The isShowing check keeps repeated taps from
     * showing it twice.
     */
    private void showDownloadDialog() {
        if (mDownloadDialog == null) {
            mDownloadDialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.add_dev_not_support_cat)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_VIEW throws if no installed app can open the link; the
                            // exception is caught here so the click does not crash the screen.
                            try {
                                Uri uri = Uri.parse(WebApi.DOWNLOAD_CLOUDSEE_LIFE_URL);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
            mDownloadDialog.setCanceledOnTouchOutside(true);
            mDownloadDialog.setCancelable(true);
        }


        if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
    }

}
