/*
 * Shows the signed-in account's profile screen (avatar, nickname, bound phone and bound email) and
 * fills it from AccountUtils. Taps on the rows open other screens with startActivityForResult, and
 * onActivityResult sends each result by request code to the method that refreshes that part of the
 * screen. A new avatar goes from the camera or the gallery to JVCropActivity, then into the image
 * view and into a PNG file under AppConsts.USERCENTER_IMAGE_HEAD named by getMixUserId, which
 * initHeadImage reads on the next launch. setPhone and setMail set mPhoneIsBind and mEmailIsBind,
 * and those flags decide whether tapping a row opens the bind screen.
 */
package com.dratelor.usercenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.PermissionUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JVUserCenterActivity extends BaseActivity {

	public static final String TAG = "JVUserCenterActivity";
	// 头像区域
	private RelativeLayout mHead;
	// 昵称
	private LinearLayout mNickNameSet;
	// 绑定手机
	private LinearLayout mBindPhone;
	// 绑定邮箱
	private LinearLayout mBindEmail;
	// 重置密码
	private LinearLayout mResetPwd;
	// 昵称显示
	private TextView mNickName;
	// 昵称显示
	private TextView mShowName;
	// 绑定手机
	private TextView mBindedPhone;
	// 绑定邮箱
	private TextView mBindedEmail;
	// 头像
	private CircleImageView mHeadImg;
	// 返回
	private ImageButton mBack;
	// 背景
	private TextView mPopBig;
	// 头像弹窗布局
	private FrameLayout mPopLayout;
	// 相机
	private Button mPopCamera;
	// 相册
	private Button mPopCapture;
	// 取消
	private Button mPopCancel;
	// 右箭头
	private ImageView mPhoneRight;
	private ImageView mMailRight;
	private PopupWindow mUserCenterPop;
	private TopBarLayout topBarLayout;
	/**
	 * Target length in pixels for the shorter side of a bitmap in scaleImage.
	 */
	public static final float BITMAP_OUT_WIDTH = 160f;
	public static final float BITMAP_OUT_HEIGHT = 160f;
	/**
	 * Request codes for the crop flow and the gallery pick; onActivityResult tells results apart
	 * only by these values.
	 */
	public static final int CAPTURE_IMAGE_RESULT_CODE = 100;
	public static final int CROP_IMAGE_RESULT_CODE = 101;
	public static final int SCAN_IMAGE_LOCAL_ALL = 200;

	/**
	 * 0x66 and 0x67 are 102 and 103, so they stay distinct from 100, 101 and 200 in the same
	 * request-code switch.
	 */
	public static final int USERCENTER_CHANGE_NICKNAME = 0x66;
	public static final int USERCENTER_BIND_SUCCESS = 0x67;
	private View bindPhoneDivider;
	/**
	 * True once setPhone finds a stored phone number; while true, a tap on the phone row does
	 * nothing.
	 */
	private boolean mPhoneIsBind; // 手机是否已绑定
	/**
	 * Same rule as mPhoneIsBind, set by setMail and checked by the email row.
	 */
	private boolean mEmailIsBind;
	private static final int GET_PROPERTY_OK = 0;
	private static final int GET_PROPERTY_FAIL = 1;
	/**
	 * Values of the "type" extra sent to JVUsercenterBindActivity and read back from its result to
	 * choose setPhone or setMail.
	 */
	public static final int BIND_PHONE = 0;
	public static final int BIND_EMAIL = 1;

	@Override
	protected void initSettings() {

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_usercenter);
		// topbar
		topBarLayout = getTopBarView();
		if (null != topBarLayout) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.usercenter_main_title, this);
		}
		mHeadImg = (CircleImageView) findViewById(R.id.usercenter_main_headimg);
		mBindedPhone = (TextView) findViewById(R.id.usercenter_main_bindphone);
		mBindedEmail = (TextView) findViewById(R.id.usercenter_main_bindemail);
		mNickName = (TextView) findViewById(R.id.usercenter_nickname_show);
		mShowName = (TextView) findViewById(R.id.usercenter_main_nickname);
		mHead = (RelativeLayout) findViewById(R.id.usercenter_head);
		mNickNameSet = (LinearLayout) findViewById(R.id.usercenter_nickname);
		mBindPhone = (LinearLayout) findViewById(R.id.usercenter_bindphone);
		mBindEmail = (LinearLayout) findViewById(R.id.usercenter_bindemail);
		mResetPwd = (LinearLayout) findViewById(R.id.usercenter_resetpwd);
		bindPhoneDivider = findViewById(R.id.bind_phone_divider);
		// With the OEM flag off, the phone row and its divider are both hidden, so the bind-phone
		// flow can't be reached from here.
		if (!OEMConsts.BOOLEAN_BIND_PHONE) {
			mBindPhone.setVisibility(View.GONE);
			bindPhoneDivider.setVisibility(View.GONE);
		}
		mBack = (ImageButton) findViewById(R.id.usercenter_top_back);
		mPopLayout = (FrameLayout) findViewById(R.id.usercenter_headimg_pop);
		mPopCamera = (Button) findViewById(R.id.usercenter_pop_camera);
		mPopCapture = (Button) findViewById(R.id.usercenter_pop_capture);
		mPopCancel = (Button) findViewById(R.id.usercenter_pop_cancel);
		mPopBig = (TextView) findViewById(R.id.usercenter_pop_background);
		mPhoneRight = (ImageView) findViewById(R.id.usercenter_phone_right);
		mMailRight = (ImageView) findViewById(R.id.usercenter_mail_right);
		mPopCamera.setOnClickListener(this);
		mPopCapture.setOnClickListener(this);
		mPopCancel.setOnClickListener(this);
		mPopBig.setOnClickListener(this);

		mHeadImg.setOnClickListener(this);
		mNickNameSet.setOnClickListener(this);
		mBindPhone.setOnClickListener(this);
		mBindEmail.setOnClickListener(this);
		mResetPwd.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// Runs after every findViewById above, because these methods write into the views just
		// looked up.
		initHeadImage();
		initDatas();

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.usercenter_top_back || id == R.id.left_btn) {
			finish();
		} else if (id == R.id.usercenter_main_headimg) {// 选择
			// The avatar menu opens only when checkCameraPermission returns true; otherwise the
			// tap has no further effect here.
			boolean flag = PermissionUtils.checkCameraPermission(
					JVUserCenterActivity.this,
					Manifest.permission.CAMERA);
			if(flag)showChoosePop();
		} else if (id == R.id.usercenter_nickname) { // 昵称

			Intent intent = new Intent();
			intent.setClass(this, JVUserCenterNickNameActivity.class);
			startActivityForResult(intent, USERCENTER_CHANGE_NICKNAME);
		} else if (id == R.id.usercenter_bindphone) { // 绑定手机
			// A bound phone makes the row inert, and setPhone hides its arrow to match.
			if (mPhoneIsBind == false) {
				Intent bindPhoneIntent = new Intent();
				bindPhoneIntent.putExtra("type", BIND_PHONE);
				bindPhoneIntent.setClass(this, JVUsercenterBindActivity.class);
				startActivityForResult(bindPhoneIntent, USERCENTER_BIND_SUCCESS);
			}
		} else if (id == R.id.usercenter_bindemail) { // 绑定邮箱
			if (mEmailIsBind == false) {
				Intent bindEmailIntent = new Intent();
				bindEmailIntent.putExtra("type", BIND_EMAIL);
				bindEmailIntent.setClass(this, JVUsercenterBindActivity.class);
				startActivityForResult(bindEmailIntent,
						USERCENTER_BIND_SUCCESS);
			}
		} else if (id == R.id.usercenter_resetpwd) { // 重置密码
			Intent intent1 = new Intent();
			intent1.setClass(this, JVResetPwdActivity.class);
			startActivity(intent1);
		} else if (id == R.id.usercenter_pop_camera) { // 相机
			// Hides the menu before leaving; the camera's result is read as a bitmap from the
			// "data" extra under CAPTURE_IMAGE_RESULT_CODE.
			mPopLayout.setVisibility(View.GONE);
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			startActivityForResult(camera, CAPTURE_IMAGE_RESULT_CODE);
		} else if (id == R.id.usercenter_pop_capture) { // 图片
			mPopLayout.setVisibility(View.GONE);
			// Gallery pick; the chosen image comes back as the result's data Uri and goes on to
			// the crop screen.
			Intent choose = new Intent(Intent.ACTION_PICK, null);
			choose.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(choose, SCAN_IMAGE_LOCAL_ALL);
		} else if (id == R.id.usercenter_pop_background
				|| id == R.id.usercenter_pop_cancel) { // 取消
			// Tapping the dimmed background or Cancel closes the menu without starting anything.
			mPopLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored entirely, including the super call at the end,
		// so nothing is refreshed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_IMAGE_RESULT_CODE:
				// The camera bitmap goes to the crop screen first instead of straight to the
				// avatar.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				if (null != bitmap) {
					// 调用裁剪照片的方法
					cropPhoto(bitmap);
				}
				break;
			case CROP_IMAGE_RESULT_CODE:
				MyLog.e(TAG, "CROP_IMAGE_RESULT_CODE");
				try {
					// The crop screen returns its image in the "bitmap" extra; it is shown right
					// away and then written to disk.
					Bitmap pic = (Bitmap) data.getParcelableExtra("bitmap");
					MyLog.e(TAG, "pic = " + pic);
					if (null != pic) {
						mHeadImg.setImageBitmap(pic);
						saveHeadImage(pic);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				break;
			case SCAN_IMAGE_LOCAL_ALL:
				// 照片的原始资源地址
				Uri uri = data.getData();
				if (null != uri) {
					cropPhoto(uri);
				}
				break;
			case USERCENTER_CHANGE_NICKNAME:
				setNickname();
				break;
			case USERCENTER_BIND_SUCCESS:
				// Falls back to BIND_PHONE when the result has no "type" extra; any other value
				// refreshes neither row.
				int type = data.getIntExtra("type", BIND_PHONE);
				switch (type) {
				case BIND_PHONE:
					setPhone();
					break;
				case BIND_EMAIL:
					setMail();
					break;
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Scales src evenly so that its shorter side becomes BITMAP_OUT_WIDTH. For example, 320x240
	 * gives scale 160/240 ≈ 0.667 and a result of about 213x160, while 200x400 gives 0.8 and
	 * 160x320. The two branches differ only in which side is divided.
	 */
	protected Bitmap scaleImage(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		float scale = 1.0f;
		Matrix matrix;
		if (w > h) {
			scale = BITMAP_OUT_WIDTH / h;
			matrix = new Matrix();
			matrix.postScale(scale, scale);
		} else {
			scale = BITMAP_OUT_WIDTH / w;
			matrix = new Matrix();
			matrix.postScale(scale, scale);
		}
		return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
	}

	/**
	 * Both overloads start JVCropActivity under CROP_IMAGE_RESULT_CODE; this one puts the bitmap
	 * itself in the "bitmap" extra, and the other puts a Uri in "uri".
	 */
	private void cropPhoto(Bitmap bitmap) {
		Intent intent = new Intent();
		intent.putExtra("bitmap", bitmap);
		intent.setClass(this, JVCropActivity.class);
		startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);
	}

	private void cropPhoto(Uri uri) {
		Intent intent = new Intent();
		intent.setClass(this, JVCropActivity.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);
	}

	private void showChoosePop() {
		mPopLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the same path that saveHead writes; when decodeFile returns null, because there is no
	 * file or it can't be decoded, the default avatar drawable is shown.
	 */
	private void initHeadImage() {
		String userId = AccountUtils.getInstance().getMixUserId();
		Bitmap head = BitmapFactory.decodeFile(AppConsts.USERCENTER_IMAGE_HEAD
				+ userId + ".png");
		if (null != head) {
			mHeadImg.setImageBitmap(head);
		} else {
			mHeadImg.setImageDrawable(getResources().getDrawable(
					R.drawable.content_icon_myavatar_nor));

		}
	}

	/**
	 * 保存图片
	 *
	 * @param bm 头像图片
	 */
	private void saveHeadImage(Bitmap bm) {
		File tmpDir = new File(AppConsts.USERCENTER_IMAGE_HEAD);
		if (!tmpDir.exists()) {
			// mkdir creates only the last folder, so a missing parent folder makes it fail; the
			// user then sees a toast and nothing is written.
			boolean b = tmpDir.mkdir();
			if (!b) {
				MyLog.e(TAG, "saveHeadImage: mkdir fail");
				ToastUtil.show(JVUserCenterActivity.this, getString(R.string.usercenter_head_save_fail));
				return;
			} else {
				MyLog.e(TAG, "saveHeadImage: mkdir success");
			}

		}
		String userId = AccountUtils.getInstance().getMixUserId();
		saveHead(bm,userId);
	}

	/**
	 * Writes the bitmap as PNG to the per-user file that initHeadImage reads.
	 */
	private void saveHead(Bitmap bm, String userId) {
		File img = new File(AppConsts.USERCENTER_IMAGE_HEAD + userId
				+ ".png");
		MyLog.e(TAG, "saveHeadImage:  file = " + img);
		try {
			// An existing file is deleted first and FileOutputStream recreates it, so
			// createNewFile runs only when the file is missing.
			if (img.exists()) {
				img.delete();
				MyLog.e(TAG, "saveHeadImage:  exists");
			} else {
				img.createNewFile();
				MyLog.e(TAG, "saveHeadImage:  not exists");
			}
			FileOutputStream out = new FileOutputStream(img);
			try {
				// The PNG format is lossless, so the quality 100 doesn't change the output; the
				// finally block closes the stream even if compress or flush throws.
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// IO failures are only logged; the avatar already shown on screen stays as it is.
			MyLog.e(TAG, "saveHeadImage:  file io error");
			e.printStackTrace();
		}
	}
	/**
	 * 读取数据到界面上部分
	 */
	private void initDatas() {
		// 昵称
		setNickname();
		// 绑定手机
		setPhone();
		// 绑定邮箱
		setMail();
	}
	/**
	 * Writes the stored nickname into both nickname views; it also runs when the nickname screen
	 * returns RESULT_OK.
	 */
	private void setNickname() {
		String nickName = AccountUtils.getInstance().getNickname();
		mNickName.setText(nickName);
		mShowName.setText(nickName);
	}
	/**
	 * An empty or null number shows the unbound prompt and the arrow and clears mPhoneIsBind; a
	 * number is shown in tab_text color with the arrow hidden and sets mPhoneIsBind, which stops
	 * the row from opening the bind screen.
	 */
	private void setPhone(){
		String phoneNum = AccountUtils.getInstance().getPhone();
		if (TextUtils.isEmpty(phoneNum)) {
			mBindedPhone
					.setText(getString(R.string.usercenter_main_unbind_phone));
			mBindedPhone.setAlpha(1f);
			mPhoneRight.setVisibility(View.VISIBLE);
			mPhoneIsBind = false;
		} else {
			mBindedPhone.setText(phoneNum);
			mBindedPhone.setTextColor(getResources().getColor(R.color.tab_text));
			mPhoneRight.setVisibility(View.INVISIBLE);
			mPhoneIsBind = true;
		}
	}

	/**
	 * Same rules as setPhone, for the email row and mEmailIsBind.
	 */
	private void setMail(){
		String mail = AccountUtils.getInstance().getMail();
		if (TextUtils.isEmpty(mail)) {
			mBindedEmail
					.setText(getString(R.string.usercenter_main_unbind_mail));
			mBindedEmail.setAlpha(1f);
			mMailRight.setVisibility(View.VISIBLE);
			mEmailIsBind = false;
		} else {
			mBindedEmail.setText(mail);
			mBindedEmail.setTextColor(getResources()
					.getColor(R.color.tab_text));
			mMailRight.setVisibility(View.INVISIBLE);
			mEmailIsBind = true;
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {

	}

}
