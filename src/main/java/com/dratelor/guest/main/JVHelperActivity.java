/*
 * Help screen with back, customer-service, FAQ and WeChat entries, all routed by its binding class
 * to doClick, which switches on the view id. Back closes the screen, customer service only shows a
 * not-supported toast, FAQ opens JVWebViewActivity with a title resource and a URL, and WeChat
 * copies a fixed account name to the clipboard. A separate path asks for CALL_PHONE through
 * EasyPermissions and then opens the dialer. Returning from the app settings dialog also opens the
 * dialer.
 */
package com.dratelor.guest.main;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jovetech.CloudSee.guest.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.web.JVWebViewActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class JVHelperActivity extends BaseActivity {
	private static final int RC_CALL_PHONE_PERM = 123;

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initSettings() {
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_helper);
		// Must follow setContentView so the ids listed in @OnClick exist when binding.
		ButterKnife.bind(this);
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	/**
	 * Left empty; taps are handled in doClick.
	 */
	@Override
	public void onClick(View v) {

	}

	@OnClick({R.id.left_btn, R.id.rlyt_customer_service, R.id.rlyt_faq, R.id.rlyt_wechat})
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.rlyt_customer_service:
			ToastUtil.show(this,R.string.guest_not_support_func);
			break;
		case R.id.rlyt_faq:
			jumpFaq();
			break;
		case R.id.rlyt_wechat:
			copyOfficeWechat();
			break;
		// Ids outside the four bound ones fall through and are ignored.
		default:
			break;
		}
	}

	private void copyOfficeWechat() {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String text = "example_wechat";
		// 创建一个剪贴对象
		ClipData clipData = ClipData.newPlainText("text", text);
		// 把数据放进去
		cm.setPrimaryClip(clipData);
		// Confirms the copy to the user.
		ToastUtil.show(this,R.string.help_wechat_copy_toast);
	}

	private void jumpFaq() {
		Intent faqIntent = new Intent(this, JVWebViewActivity.class);
		// Brings an already running web view activity forward instead of stacking a second copy.
		faqIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The title is passed as a string resource id, not as text.
		faqIntent.putExtra("titleResId", R.string.help_faq);
		faqIntent.putExtra("url", "http://www.help.example/Android/");
		startActivity(faqIntent);
	}

	private void callCustomerService() {
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * EasyPermissions calls this again once RC_CALL_PHONE_PERM is granted, so the dial happens after
	 * the user accepts.
	 */
	@AfterPermissionGranted(RC_CALL_PHONE_PERM)
	public void checkPhonePermission() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
			// An extra confirmation toast appears only when the "LITTLE" preference is set.
			if (MySharedPreference.getBoolean("LITTLE")) {
				ToastUtil.show(this, "电话权限已经授权", Toast.LENGTH_LONG);
			}
			// Have permission, do the thing!
			callCustomerService();
		} else {
			// Ask for one permission
			EasyPermissions.requestPermissions(this, getString(R.string.about_base_service_denied),
					RC_CALL_PHONE_PERM, Manifest.permission.CALL_PHONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the dialer whatever resultCode is, without checking the permission again.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			callCustomerService();
		}
	}
}
