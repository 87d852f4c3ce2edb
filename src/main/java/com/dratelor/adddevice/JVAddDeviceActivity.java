/*
 * Collects how the user wants to add a device and sends them to the matching flow. A typed number
 * is normalized and checked, QR scanning is gated on the camera permission, AP search is gated on
 * GPS, and wired adding is handed back over EventBus. Each click goes through doClick, which
 * checks the device limit before dispatching. The EventBus registration in initSettings must be
 * paired with the unregister in freeMe so that handleEventBus can turn a matching ComponentEvent
 * into a DeviceEvent. On every resume, checkApJump may open the quick-setting screen based on
 * shared-preference flags and the current Wi-Fi SSID.
 */
package com.dratelor.adddevice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.guest.adddevice.JVAddLineDeviceAcitivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.PermissionUtils;
import com.dratelor.commons.RegularUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.ClearEditText;
import com.dratelor.person.web.WebApi;

import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVAddDeviceActivity extends SearchDeviceActivity {
	@BindView(R.id.et_add_device)
	ClearEditText mInput;
	@BindView(R.id.iv_qr)
	ImageView mQRCode;
	@BindView(R.id.btn_add)
	Button mAddDevice;
	@BindView(R.id.add_by_wave)
	RelativeLayout addByWave;
	@BindView(R.id.mode_ip_domain)
	LinearLayout ll_mode_ip_domain;

	/**
	 * Built lazily by showDownloadDialog the first time a number starting with "C" is entered,
	 * then reused for later entries.
	 */
	private CustomDialog mDownloadDialog;
	private TopBarLayout mTopBar;

	@Override
	protected void initSettings() {
		// handleEventBus receives events only between this call and the unregister in freeMe, so
		// the two must stay paired.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initUi() {
		super.initUi();
		setContentView(R.layout.activity_add_device);
		ButterKnife.bind(this);
		mTopBar=getTopBarView();
		mTopBar.setTopBar(R.drawable.selector_back_icon,-1,R.string.add_dev_mode,this);
		// Focus on the input shows the add button and hides the QR icon, and losing focus reverses
		// this, so exactly one of the two is visible.
		mInput.setListener(new ClearEditText.NextWorkListener() {
			@Override
			public void doFocusChange(boolean hasFocus) {
			}

			@Override
			public void doTextChanged(String s) {
			}

			@Override
			public void showClearIcon(boolean focused) {
				if (focused) {
					showAddDeviceView();
				} else {
					showQRView();
				}
			}
		});

		if (!OEMConsts.BOOLEAN_WAVE_SET) {
			addByWave.setVisibility(View.GONE);
		}

		if (MySharedPreference.getBoolean("is_visitor")) {
			
		}
	}

	/**
	 * Every listed view passes the device-count check first, so once the limit is reached no add
	 * path opens, not even QR scanning or the IP/domain screen.
	 */
	@OnClick({ R.id.btn_add, R.id.iv_qr, R.id.mode_wave, R.id.mode_other_ap,
			R.id.mode_other_zhineng, R.id.mode_other, R.id.mode_ip_domain })
	public void doClick(View view) {
		// 判断设备数量是否已达APP端接入上线,已达上线则返回.
		if (!DeviceUtil.isAddDeviceEnable()) {
			ToastUtil.show(JVAddDeviceActivity.this, R.string.add_dev_most_count);
			return;
		}
		Intent intent = null;
		switch (view.getId()) {
		
		// 视频序列号添加
		case R.id.btn_add:
			Properties addProps = new Properties();
			addProps.put("classify", "云视通号添加");
			MTAManager.trackCustomKVEvent(JVAddDeviceActivity.this, "add_device", addProps);
			addDevice();
			break;

		// 二维码扫描
		case R.id.iv_qr:
			// The scan screen opens here only when the check passes; otherwise it opens from
			// onRequestPermissionsResult, and only if a camera grant arrives under
			// PermissionUtils.REQUEST_CODE_CAMERA.
			if (PermissionUtils.checkCameraPermission(JVAddDeviceActivity.this,
					Manifest.permission.CAMERA)) {
				Properties scanProps = new Properties();
				scanProps.put("classify", "二维码扫描");
				MTAManager.trackCustomKVEvent(JVAddDeviceActivity.this, "add_device", scanProps);
				intent = new Intent(JVAddDeviceActivity.this, JVAddScanDeviceActivity.class);
				startActivity(intent);
			}

			break;
		// 一键配置
		case R.id.mode_wave:

			intent = new Intent(JVAddDeviceActivity.this, JVAddWifiDeviceActivity.class);
			startActivity(intent);
			
			break;
		// 有线添加
		case R.id.mode_other:
			// Wired adding is not started here: DeviceEvent(2) is posted and this screen finishes,
			// leaving the next step to whichever subscriber handles that event.
			DeviceEvent deviceEvent = new DeviceEvent(2);
			EventBus.getDefault().post(deviceEvent);
			finish();
			break;
		case R.id.mode_other_zhineng:// 智能连接
			intent = new Intent(JVAddDeviceActivity.this,
					JVAddZhilianDeviceActivity.class);
			startActivity(intent);
			break;
		case R.id.mode_other_ap:
			// On Android 6.0 and later, Wi-Fi scan results depend on location services, so the
			// search starts only when the GPS provider is on; otherwise a toast explains the
			// refusal.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// marshmallow
				if(!isOPen(JVAddDeviceActivity.this)){
					ToastUtil.show(JVAddDeviceActivity.this, R.string.ap_config_permission_refuse);
				}else{
					// startSearch is inherited from SearchDeviceActivity; the arguments are passed
					// through unchanged on both branches.
					this.startSearch(false, 100);
				}
			} else {
				this.startSearch(false, 100);
			}
			break;

		case R.id.mode_ip_domain:// ip 域名
			intent = new Intent(JVAddDeviceActivity.this, JVAddIpDeviceActivity.class);
			startActivity(intent);
			break;
		}
	}

    @Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {       //这里的requestCode是开始定义的code，判断请求码，如果是一个就是我们想要的结果
        // Only PermissionUtils.REQUEST_CODE_CAMERA is handled. Only the first entry of permissions
        // and grantResults is read; an interrupted request (empty arrays) is ignored.
        if (requestCode == PermissionUtils.REQUEST_CODE_CAMERA && grantResults.length > 0) {                //这里的grantResults就是权限请求的结果集，PERMISSION_GRANTED这个值就代指的授权成功
            if (permissions[0].equals(Manifest.permission.CAMERA)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && PermissionUtils.isCameraCanUse()) {// 检查拍摄权限
                Intent intent = new Intent(JVAddDeviceActivity.this, JVAddScanDeviceActivity.class);//跳转
                startActivity(intent);
			} else {
				// 没有授权,弹出对话框提醒用户
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.CAMERA)) {
					AlertDialog dialog = new AlertDialog.Builder(JVAddDeviceActivity.this)
							.setMessage(R.string.add_dev_grant_camera)
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											// 权限设置
											PermissionUtils.getAppDetailSettingIntent(JVAddDeviceActivity.this);
										}
									})
							.setNegativeButton(R.string.cancel, null).create();
					dialog.show();
				}
			}
		}
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Listener passed to setTopBar in initUi; only the left (back) button acts, and it simply
	 * finishes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void freeMe() {
		// Balances the register call in initSettings.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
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
	 * 校验输入的云视通号,通过后跳转到有线设备添加界面.
	 */
	private void addDevice() {
		// Trimming and upper-casing happen before every check, so " a123 " is validated, compared
		// with stored devices and passed on as "A123".
		String  deviceNoStr = mInput.getText().toString().trim().toUpperCase();
		if (TextUtils.isEmpty(deviceNoStr)) {
			ToastUtil.show(JVAddDeviceActivity.this, R.string.add_dev_yst_id_empty);
			return;
		} else if (!RegularUtil.checkYSTNum(deviceNoStr)) {
			// 云视通号格式错误
			ToastUtil.show(JVAddDeviceActivity.this, R.string.add_dev_yst_id_error);
			return;
		} else if (DeviceUtil.getDeviceByFullNo(deviceNoStr) != null) {
			// 本地已存在该云视通号
			ToastUtil.show(JVAddDeviceActivity.this, R.string.add_dev_conflict);
			return;
		} else if(deviceNoStr.startsWith("C")){
			// 如果是以C开头,目前则不支持接入,引导用户下载安装CloudSeeLiFe
			showDownloadDialog();
			return;
			
		} else if(deviceNoStr.startsWith("X") || deviceNoStr.startsWith("x")){
			// 暂不支持X
			ToastUtil.show(JVAddDeviceActivity.this, R.string.str_not_support_device);
			return;
		}
		// Only a number that passed every check reaches the wired-add screen, under the extra key
		// "gid".
		Intent intent = new Intent(JVAddDeviceActivity.this, JVAddLineDeviceAcitivity.class);
		intent.putExtra("gid", deviceNoStr);
		startActivity(intent);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(ComponentEvent event) {
		// Only tag 0 addressed to this class by simple name is handled: the attachment becomes the
		// device number of DeviceEvent(0), and the screen closes. Events for other screens are
		// ignored.
		switch (event.getEventTag()) {
		case 0:
			if (TextUtils.equals(event.getName(),
					this.getClass().getSimpleName())) {
				DeviceEvent deviceEvent = new DeviceEvent(0);
				deviceEvent.setDeviceNo(event.getAttachment());
				EventBus.getDefault()
						.post(deviceEvent);
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示下载安装cloudsee life对话框
	 */
	private void showDownloadDialog(){
		// Building the dialog once keeps repeated "C" entries from stacking new dialogs.
		if (mDownloadDialog == null) {
			mDownloadDialog = new CustomDialog.Builder(JVAddDeviceActivity.this)
					.setMessage(R.string.add_dev_not_support_cat)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.dialog_download,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									// Catches the case where no installed app can handle the
									// ACTION_VIEW link, so the screen does not crash.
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
		// Guards against calling show again on a dialog that is already visible.
		if(!mDownloadDialog.isShowing())
			mDownloadDialog.show();
	}
	
	/**
	 * 判断是否开启了GPS定位开关
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean isOPen(final Context context) {
	    // Looks only at the GPS provider, so network-based location being on still returns false.
	    LocationManager locationManager 
	                             = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    // 获取GPS是否开启
	    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    if (gps) {
	        return true;
	    }

	    return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the screens started here.
		checkApJump();
	}

	private void checkApJump(){
		// AP_EXIT is a one-shot flag: it is cleared, and the SSID check is skipped for this resume
		// only.
		if(MySharedPreference.getBoolean("AP_EXIT")){
			MySharedPreference.putBoolean("AP_EXIT", false);
		}else{
			//检测wifi名
			String wifi = RegularUtil.getConnectWifiSsid(JVAddDeviceActivity.this);
			// A non-empty SSID is saved with IS_AP_CHECK=true and opens the quick-setting screen
			// on every such resume. An empty SSID resets both preferences.
			if(!TextUtils.isEmpty(wifi)){
				MySharedPreference.putBoolean("IS_AP_CHECK", true);
				MySharedPreference.putString("AP_SSID", wifi);

				Intent intent = new Intent(JVAddDeviceActivity.this, JVQuickSettingActivity.class);
				intent.putExtra("isApExist", true);
				intent.putExtra("gotSsidName", wifi);
				startActivity(intent);
			}else{
				MySharedPreference.putBoolean("IS_AP_CHECK", false);
				MySharedPreference.putString("AP_SSID", "");
			}
		}
	}

}
