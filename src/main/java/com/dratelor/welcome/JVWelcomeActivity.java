/*
 * Runs the app's launch splash screen, then hands off to the guide, main or login screen. After
 * the window is made full-screen, doReInit refreshes app state and the native SDK. checkPermission
 * then requires four runtime permissions before doNormalTask starts background setup and buildAd.
 * buildAd either posts JUMP_TAG after a fixed 3000 ms or requests a splash ad whose callbacks post
 * it later. onHandler routes JUMP_TAG to jump(), which picks the next activity and finishes this
 * one. canJumpImmediately is shared between the ad callbacks and onResume/onPause, so a jump
 * requested while paused waits until the screen is resumed.
 */
package com.dratelor.welcome;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.AdUtils;
import com.dratelor.commons.AppStateUtil;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.JacJni;
import com.kyview.interfaces.AdViewSpreadListener;
import com.kyview.manager.AdViewSpreadManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;
import java.util.Properties;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class JVWelcomeActivity extends BaseActivity {

	private final String TAG = JVWelcomeActivity.class.getSimpleName();

	/**
	 * Message code posted to the inherited handler; onHandler maps it to jump(), and freeMe
	 * removes any still pending.
	 */
	private final int JUMP_TAG = 1;
	static {
		// Loaded in the static initializer, so the three native libraries are in place when the
		// class is first initialised, before any instance method runs.
		System.loadLibrary("nplayer");
		System.loadLibrary("alu");
		System.loadLibrary("play");
	}

	@BindView(R.id.iv_bottom)
	ImageView iv_bottom;

	@BindView(R.id.splash_container)
	ViewGroup mSplashContainer;
	@BindView(R.id.splash_iv)
	ImageView mSplashView;

	/**
	 * Set in doReInit; read later by the background task in setDefaultValue and by jump().
	 */
	private boolean isFirstOpen;

	private SplashAD mSplashQQAd;
	/**
	 * Set only by onAdRecieved; onRestart uses it to allow an immediate jump when the user comes
	 * back.
	 */
	private boolean isUseAdView;

	private long mAdStartTime; // 开屏广告开始加载的时间
	private final int DEFAULT_JUMP_TIME = 3000; // 默认是3s
	private static final int RC_PERM = 123; // 权限申请的请求码
	private static final int TIME_OUT_ERROR = 404; // 开屏广告拉取超时的错误码

	private void setCopyright() {
	}

	/***
	 * 重新初始化一下各种变量
	 */
	private void doReInit() {
		// init() must run before isFirstOpen() is read on the next line, so the flag reflects the
		// refreshed state.
		AppStateUtil.getInstance().init();
		isFirstOpen = AppStateUtil.getInstance().isFirstOpen();
		if (isFirstOpen) {
			AdUtils.resetDoor();
			MySharedPreference.putBoolean("DeviceScene", true);
			MySharedPreference.putBoolean("PlayVer2Hor", true);
		}
		initSdk();

		// The ad SDK is initialised only when ads are enabled and the device uses simplified
		// Chinese.
		if (OEMConsts.BOOLEAN_AD_START) {
			if (CommonUtil.isUseSimplifiedInChina(this)) {
				AdUtils.initialize();
			}
		}

		if (OEMConsts.BOOLEAN_MTA) {
			SuperFileUtils.createDirectory(AppConsts.MTA_NATIVE_PATH);
			MTAManager.initMta(getApplication(), AppConsts.MTA_NATIVE_PATH,
					CommonUtil.isDebug());
		}
	}

	/***
	 * 初始化sdk的各种接口
	 */
	public void initSdk() {
		JacJni jni = JacJni.getInstance();
		// The current language is pushed to the native layer before initSdk, then logging is set
		// with enableLog(0).
		jni.updateCurrentLan();

		jni.initSdk();

		jni.enableLog(0);
	}

	/***
	 * 生成一些默认变量
	 */
	private void setDefaultValue() {
		// Folder creation and file copying run off the UI thread; on a first open the guide video
		// is always written fresh, deleting any existing copy before copying again.
		BackgroundHandler.execute(new Runnable() {
			@Override
			public void run() {
				FileUtil.createAllFolder();
				MyLog.v(TAG, "App folder create finish.");
				if (isFirstOpen) {
					File video_file = getFileStreamPath("login_guide_video.mp4");
					if (!video_file.exists()) {
						FileUtil.copyVideoFile();
						MyLog.v(TAG, "video not exists, copy video file.");
					} else {
						boolean delResult = video_file.delete();
						FileUtil.copyVideoFile();
						MyLog.v(TAG,
								"video exists, copy video file after delete. delete result:"
										+ delResult);
					}
				}
			}
		});
	}

	/***
	 * 跳转逻辑
	 */
	private void jump() {
		Intent i = new Intent();
		// 判断是否是第一次开启应用
		if (isFirstOpen && OEMConsts.BOOLEAN_FIRST_GUIDE
				&& ConfigUtil.getLanguage() == 1) {
			i.setClass(JVWelcomeActivity.this, JVGuidActivity.class);
		} else {
			MyLog.v(TAG, "jump start.");
			MySharedPreference.getBoolean("guest_login_state");
			boolean isLogin = JacJni.getInstance().isLogin();
			if (isLogin) {
				Properties prop = new Properties();
				prop.put("classify", "自动登录");
				MTAManager.trackCustomKVEvent(JVWelcomeActivity.this, "login", prop);
				// 已经登录则进入主界面
				AccountUtils.getInstance().init();
				// A logged-in user goes to the main screen, and an "extra" bundle from the
				// launching intent is forwarded unchanged.
				i.setClass(JVWelcomeActivity.this, JVMainActivity.class);
				if (getIntent() != null && getIntent().getBundleExtra("extra") != null) {
					i.putExtra("extra", getIntent().getBundleExtra("extra"));
				}
			} else {
				i.setClass(JVWelcomeActivity.this, JVLoginActivity.class);
			}
		}
		startActivity(i);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void buildAd() {
		if (!OEMConsts.BOOLEAN_AD_START) {
			// With ads disabled the jump is a fixed 3000 ms delay.
			handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME);
		} else {
			buildSelfAd();
			int language = ConfigUtil.getLanguage();
			// 中文和特定的英文简体，才有广告
			if (language == 1 || language == 3) {
				MySharedPreference.getBoolean("JV_AD_OPEN", true);
				// Recorded just before the ad request; jumpByRemainTime measures elapsed time from
				// this value.
				mAdStartTime = System.currentTimeMillis();
				buildQQSplashAd();
			} else {
				handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME);
			}
		}
	}

	private void buildSelfAd() {
		MyLog.v(TAG, "buildSelfAd");
		if ((ConfigUtil.getLanguage() == 1 || ConfigUtil.getLanguage() == 3)
				&& ConfigUtil.getSinaRegion() == 0) {
			// The Chinese bottom image needs language 1 or 3 and region 0; any other combination
			// gets the English one.
			iv_bottom.setImageResource(R.drawable.start_bottom_cn);
		} else {
			iv_bottom.setImageResource(R.drawable.start_bottom_en);
		}
	}

	private void buildQQSplashAd() {
		MyLog.v(TAG, "buildQQSplashAd");
		// The listener passed here drives the flow: onADDismissed and onNoAD are the only
		// callbacks that lead to a jump.
		mSplashQQAd = new SplashAD(this, mSplashContainer, "YOUR_GDT_APP_ID",
				"YOUR_GDT_SPLASH_POS_ID", mSplashAdListenerImpl);
	}

	private void buildAdViewSplashAd() {
		MyLog.v(TAG, "buildAdViewSplashAd");
		// Initialises the AdView manager with the app config and key set, selects notify type 1,
		// then requests an ad into the same container.
		AdViewSpreadManager.getInstance(this).init(
				MainApplicationLogic.getInstance().getAdViwConfig(), AdUtils.mAdViewKeySet);
		AdViewSpreadManager.getInstance(this)
				.setSpreadNotifyType(1); // 1 实时通知
		AdViewSpreadManager.getInstance(this).request(this,
				"YOUR_ADVIEW_APP_KEY", mAdViewListenerImpl,
				mSplashContainer, null);
	}

	private void jumpWhenCanClick() {
		// Two-step handshake: the first call only arms the flag, the second posts the jump.
		// Example: the ad is dismissed while paused (flag false), so the flag becomes true;
		// onResume then sees true and this method posts JUMP_TAG.
		if (this.canJumpImmediately) {
			handler.sendEmptyMessage(JUMP_TAG);
		} else {
			this.canJumpImmediately = true;
		}
	}

	private SplashADListener mSplashAdListenerImpl = new SplashADListener() {

		@Override
		public void onADDismissed() {
			MyLog.v(TAG, "QQ onADDismissed");
			jumpWhenCanClick();
		}

		@Override
		public void onNoAD(AdError error) {
			MyLog.v(TAG, "QQ onNoAD, errorCode:" + error.getErrorCode());
			// Every branch ends in jumpByRemainTime; the branches differ only in the debug toast,
			// shown when "LITTLE" is set, which shows the code or the message. Code 404 is treated
			// as a timeout.
			if (!TextUtils.equals(MySharedPreference
					.getString("switch_splash_adview"), "off")) {
					if (error.getErrorCode() != TIME_OUT_ERROR){
						if(MySharedPreference.getBoolean("LITTLE")){
							ToastUtil.show(JVWelcomeActivity.this, "广点通开屏加载失败:" + error.getErrorCode() + ", 用其它的.");
						}
						jumpByRemainTime();
				} else {
					if(MySharedPreference.getBoolean("LITTLE")){
						ToastUtil.show(JVWelcomeActivity.this, "广点通开屏加载失败:" + error.getErrorMsg());
					}
					jumpByRemainTime();
				}
			} else {
				if(MySharedPreference.getBoolean("LITTLE")){
					ToastUtil.show(JVWelcomeActivity.this, "广点通开屏加载失败:" + error.getErrorMsg());
				}
				jumpByRemainTime();
			}
		}

		@Override
		public void onADPresent() {
			MyLog.v(TAG, "QQ onADPresent");
		}

		@Override
		public void onADClicked() {
		}

		@Override
		public void onADTick(long millisUntilFinished) {
		}
	};

	private AdViewSpreadListener mAdViewListenerImpl = new AdViewSpreadListener() {

		@Override
		public void onAdSpreadNotifyCallback(String key, ViewGroup container,
				int first, int second) {

		}

		@Override
		public void onAdFailed(String reason) {
			MyLog.v(TAG, "AdView onAdFailed:" + reason);
			jumpByRemainTime();
		}

		@Override
		public void onAdClick(String key) {
			MyLog.v(TAG, "AdView onAdClick");
		}

		@Override
		public void onAdRecieved(String key) {
			MyLog.v(TAG, "AdView onAdRecieved");
			// Hides the static splash image so the received ad shows, and marks isUseAdView for
			// onRestart.
			mSplashView.setVisibility(View.GONE);
			isUseAdView = true;
		}

		@Override
		public void onAdClose(String key) {
			MyLog.v(TAG, "AdView onAdClose");
			// Closing an AdView ad jumps at once, with no remaining-time wait.
			handler.sendEmptyMessage(JUMP_TAG);
		}

		@Override
		public void onAdDisplay(String key) {
			MyLog.v(TAG, "AdView onAdDisplay");
		}
	};

	/**
	 * Cleared in onPause and set in onResume, so ad callbacks arriving in the background defer the
	 * jump.
	 */
	public boolean canJumpImmediately = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			// Returning true consumes Back and Home, so the splash cannot be left before the jump.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*****
	 * 根据已经展示的时间，来决定剩余的休眠时间
	 */
	private void jumpByRemainTime() {
		long adEndTime = System.currentTimeMillis();
		// Elapsed time is truncated to whole seconds. Example: failure after 1.7 s gives
		// diffSecond 1 and remainTime 2000 ms; after 4 s it gives -1000, which Handler treats as
		// no delay.
		int diffSecond = (int) ((adEndTime - mAdStartTime) / 1000L);
		int remainTime = DEFAULT_JUMP_TIME - diffSecond * 1000;
		MyLog.v(TAG, "remainTime:" + remainTime);
		handler.sendEmptyMessageDelayed(JUMP_TAG, remainTime);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning after an AdView ad was shown arms the flag, so the following onResume jumps
		// straight away.
		if (isUseAdView) {
			this.canJumpImmediately = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canJumpImmediately) {
			// The flag is still true here only if a callback armed it while paused, so this call
			// completes the handshake.
			jumpWhenCanClick();
		}

		this.canJumpImmediately = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps a dismissal that arrives while paused from jumping until the activity is resumed.
		this.canJumpImmediately = false;
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case JUMP_TAG:
			jump();
			break;
		}
	}

	@Override
	protected void initSettings() {
		// A second copy started from the launcher while the app already has a task finishes here,
		// so the existing task is shown instead of a new splash.
		if (!isTaskRoot()) {
			MyLog.e(TAG, "initSettings exception.");
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		AppConsts.CURRENT_LAN = ConfigUtil.getLanguage();
	}

	@Override
	protected void initUi() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		// A non-root instance returns before any view is bound, so no ad or permission flow
		// starts.
		if (!isTaskRoot()) {
			MyLog.e(TAG, "initUi exception.");
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_welcome);
		// Binding must follow setContentView, so the annotated views exist.
		ButterKnife.bind(this);

		setCopyright();
		doReInit();
		// Runs last; everything after setup waits for the permission result.
		checkPermission();
	}

	/**
	 * EasyPermissions calls this method again once every permission is granted.
	 */
	@AfterPermissionGranted(RC_PERM)
	public void checkPermission() {
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.RECORD_AUDIO};
		// All four permissions are required; if any is missing, the whole set is requested.
		if (EasyPermissions.hasPermissions(this, perms)) {
			// Already have permission, do the thing
			if(MySharedPreference.getBoolean("LITTLE")){
			ToastUtil.show(this, "存储权限、获取手机信息权限已经授权", Toast.LENGTH_LONG);
			}
			doNormalTask();
		} else {
			// Do not have permissions, request them now
			String permissionNames = CommonPermissionUtils.getInstance()
					.getNameByPermissionArray(this, perms);
			// The rationale lists readable names for the permissions. On a full grant, the RC_PERM
			// annotation calls checkPermission again, which then reaches doNormalTask.
			EasyPermissions.requestPermissions(this,
					getString(R.string.permission_request, permissionNames), RC_PERM, perms);
		}
	}

	@Override
	public void onWorksWhenPermissionsDenied(String permissionNames,
			List<String> lackPermissions) {
		super.onWorksWhenPermissionsDenied(permissionNames,
				lackPermissions);

		// Denial leaves two ways out: cancel or dismissing the dialog finishes the splash;
		// Settings opens system settings with RC_PERM, so onActivityResult rechecks.
		CustomDialog permissionsTipDialog = new CustomDialog.Builder(this)
				.setMessage(getString(R.string.permission_miss,permissionNames))
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								JVWelcomeActivity.this.finish();
							}
						})
				.setPositiveButton(R.string.setting,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent= new Intent(Settings.ACTION_SETTINGS);
								startActivityForResult(intent, RC_PERM);
							}
						}).create();

		permissionsTipDialog.setCanceledOnTouchOutside(true);
		permissionsTipDialog.setCancelable(true);
		// Cancelled (touch outside or Back) ends the splash like the cancel button.
		permissionsTipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				JVWelcomeActivity.this.finish();
			}
		});
		permissionsTipDialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// After returning from settings, if any of the four permissions is still missing, the
		// splash finishes instead of asking again.
		if (requestCode == RC_PERM) {
			String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.RECORD_AUDIO};
			if (EasyPermissions.hasPermissions(this, perms)) {
				if(MySharedPreference.getBoolean("LITTLE")){
				ToastUtil.show(this, "存储权限、获取手机信息权限已经授权", Toast.LENGTH_LONG);
				}
				doNormalTask();
			} else {
				JVWelcomeActivity.this.finish();
			}
		}
	}

	private void doNormalTask() {
		setDefaultValue();

		// Cloud SDK setup runs in the background, and buildAd below starts at once without waiting
		// for it.
		BackgroundHandler.execute(new Runnable() {
			@Override
			public void run() {
				SuperFileUtils.createDirectory(AppConsts.LOG_CLOUD_PATH);
				ConfigUtil.getCloudJniVersion();
				boolean initResult = ConfigUtil.initCloudSDK(JVWelcomeActivity.this);
				MyLog.v(TAG, "initCloudSDK result:" + initResult);
			}
		});
		buildAd();
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		// Removing the pending jump keeps jump() from starting a new activity after teardown; the
		// container is then emptied, detached from its parent, and the listeners are dropped.
		handler.removeMessages(JUMP_TAG);
		if (mSplashQQAd != null) {
			mSplashQQAd = null;
		}
		if (mSplashContainer != null) {
			mSplashContainer.removeAllViews();
			ViewParent parent = mSplashContainer.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mSplashContainer);
			}
		}
		mSplashAdListenerImpl = null;
		mAdViewListenerImpl = null;
	}

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	public void onClick(View v) {

	}
}
