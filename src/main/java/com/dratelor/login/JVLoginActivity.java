/*
 * Drives the account login screen. It checks the typed name and password and sends them through
 * JacJni. It then fetches the account data; on success it saves the user, resets caches when the
 * account changes and opens the main screen. A popup list of saved users lets the user pick or
 * delete past accounts, and the list reports back through EventBus UserEvents, so initSettings
 * registers and freeMe unregisters. Other buttons open registration, password recovery, a local
 * visitor mode and a hidden debug switch, and two back presses within two seconds exit the app.
 */
package com.dratelor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseAppUpdateActivity;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ScreenUtil;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomPromptDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.User;
import com.dratelor.bean.UserEvent;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.ClearEditText;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.request.ResponseListener;
import com.dratelor.request.cache.CacheManager;

import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户登录界面
 */
public class JVLoginActivity extends BaseAppUpdateActivity {

	private final String TAG = "JVLoginActivity";

	@BindView(R.id.et_user)
	ClearEditText mEtUser;
	@BindView(R.id.et_pwd)
	EditText mEtPwd;
	@BindView(R.id.iv_dropdown)
	ImageView mDropDown;
	@BindView(R.id.tv_warn)
	TextView mWarn;

	private TopBarLayout mTopBarView;

	private JacJni mJni;

	/**
	 * Name of the saved last-login user; it is put into the name field only when saved users
	 * exist.
	 */
	private String mLastUserName;

	/**
	 * Built in initUi only when saved users exist; otherwise it stays null and the dropdown icon
	 * that opens it is hidden.
	 */
	private PopupWindow mPopupWindow;
	private UserAdapter mUserAdapter;
	private List<User> mUserList;

	/**
	 * Counts presses of btn_door while debug mode is off; reset in freeMe.
	 */
	private int mCount; // 彩蛋点击次数

	@Override
	protected void initSettings() {
		// Pairs with the unregister in freeMe; without it the popup's UserEvents never reach
		// handleEventBus.
		EventBus.getDefault().register(this);
		mJni = JacJni.getInstance();
		mUserList = UserUtil.getUserList();

		User lastUser = UserUtil.getLastUser();
		mLastUserName = lastUser != null ? lastUser.getUserName() : null;

		if(OEMConsts.BOOLEAN_CHECK_UPDATE) { // 检查更新
			checkAppUpdate(false);
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(-1, -1, R.string.login, this);
		mTopBarView.setRightTextRes(R.string.register);

		// For language values other than 1 and 3, the register label uses the text_size_14
		// dimension, converted from pixels to dp before it is set.
		if (ConfigUtil.getLanguage() != 1 && ConfigUtil.getLanguage() != 3) {
			float size = getResources().getDimension(R.dimen.text_size_14);
			mTopBarView.setRightTextSize(ScreenUtil.px2dip((int) size));
		}

		// With no saved users there is nothing to pick, so the dropdown icon is hidden and the
		// name field is left empty.
		if(mUserList != null && mUserList.size() > 0) {
			mPopupWindow = buildPopupWindow();
			if(!TextUtils.isEmpty(mLastUserName)) {
				mEtUser.setText(mLastUserName);
			}
		} else {
			mDropDown.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.right_btn) {
			Intent register = new Intent();
			// REORDER_TO_FRONT brings an existing registration screen forward instead of stacking
			// a new one.
			register.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			register.setClass(this, JVRegisterActivity.class);
			startActivity(register);
		}
	}

	@OnClick({R.id.btn_login, R.id.iv_dropdown, R.id.tv_find_pwd, R.id.btn_door, R.id.ll_local_login})
	public void doClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_login) {
			doLogin(false);

		} else if (i == R.id.iv_dropdown) {
			showPopupWindow();

		} else if (i == R.id.tv_find_pwd) {
			Intent findPWDIntent = new Intent(this, JVFindPWDActivity.class);
			startActivity(findPWDIntent);

		} else if (i == R.id.btn_door) {// 彩蛋
			// The debug flag is stored under "LITTLE" in shared preferences, so once set it stays
			// on across launches.
			boolean isDebugMode = MySharedPreference.getBoolean("LITTLE", false);
			if (isDebugMode) {

				ToastUtil.show(this, "debug door has opened.");

			} else {

				// mCount starts at 0 and is checked before the increment. Presses one to five only
				// count, and the sixth turns debug mode on; later presses then only toast that it
				// is open.
				if (mCount >= 5) {
					ToastUtil.show(this, "debug door opened.");

					MySharedPreference.putBoolean("LITTLE", true);
				}
				mCount++;
			}

		} else if (i == R.id.ll_local_login) {
            //本地登录
            Intent localIntent = new Intent(this, JVMainActivity.class);
            // Starts the main screen with isVisitor set to true after clearing the device cache,
            // then closes the login screen.
            localIntent.putExtra("isVisitor", true);
            DeviceUtil.removeCache();
            startActivity(localIntent);
            finish();
        }
	}

	/**
	 * 生成PopupWindow
	 */
	private PopupWindow buildPopupWindow() {
		// Builds a new window only when none exists or the current one is hidden; a showing window
		// is returned unchanged.
		if(mPopupWindow == null || !mPopupWindow.isShowing()) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.listview_widget, null);
			mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ListView listView = (ListView) contentView.findViewById(R.id.listview);
            mUserAdapter = new UserAdapter(mUserList);
            listView.setAdapter(mUserAdapter);

            mPopupWindow.setFocusable(true);
            // A background drawable is set so that outside taps can dismiss the window; on older
            // Android versions setOutsideTouchable has no effect without one.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            mPopupWindow.setOutsideTouchable(true);

            // Any dismissal, including an outside tap, runs dismissPopupWindow so the arrow
            // rotates back; its second dismiss call does nothing on a window that is already
            // hidden.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopupWindow();
                }
            });
		}

		return mPopupWindow;
	}

	/**
	 * 校验用户名和密码后登录
	 * @param isForce 是否强制登录
	 */
	private void doLogin(boolean isForce) {

		// Clears any earlier warning so only the current check's message shows.
		hiddenWarn();

		// 判断登录名
		final String userName = mEtUser.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			showWarn(R.string.login_error_name_not_empty);
			return;
		}

		// 判断密码
		final String rawPassword = mEtPwd.getText().toString();
		final String userPwd = rawPassword.trim();
		// The raw text separates an empty field from one of only spaces. For example, "   " passes
		// this check, trims to "" and shows the illegal-password warning. "  abc  " trims to
		// "abc", which has length 3, and shows the short-password warning. The trimmed value is
		// what gets sent and saved.
		if (TextUtils.isEmpty(rawPassword)) {// 密码为空
			showWarn(R.string.login_error_pwd_not_empty);
			return;
		}
		if (TextUtils.isEmpty(userPwd)) {// 全是空格
			showWarn(R.string.login_error_pwd_illegal);
			return;
		}
		if (userPwd.length() < 6) {
			showWarn(R.string.login_find_find_pwd);
			return;
		}

		// The third argument is an empty string; isForce is true only for the retry from
		// createTipsDialog.
		mJni.doLogin(userName, userPwd, "", isForce, new ResponseExtendListener() {

			@Override
			public void onStart() {
				createDialog(R.string.dialog_logining, false);
			}

			@Override
			public String processOriginData(String originData, boolean isRefresh) {
				return originData;
			}

			// Login alone does not finish the flow: the progress dialog stays up until
			// getUserInfo4Cache succeeds or fails.
			@Override
			public void onSuccess(String result, boolean fromCache) {
				// 登录成功，再次获取用户信息
				getUserInfo4Cache(userName, userPwd);
			}

			@Override
			public void onError(int errCode, String msg) {
				MyLog.e(TAG, "code:" + errCode + ", msg:" + msg);
				dismissDialog();
				// Error -14 is the only code that offers a forced login through createTipsDialog;
				// every other error shows the returned message as a toast.
				if(errCode == -14) {
					createTipsDialog();
				} else {
					ToastUtil.show(JVLoginActivity.this, msg);
				}
			}

		});

	}
	
	/**
	 * 获取用户数据
	 */
	private void getUserInfo4Cache(final String userName, final String userPwd) {

		JacJni.getInstance().getProperty(15, "getUserInfo4Cache",
				new ResponseListener() {

					@Override
					public void onSuccess(String result, boolean fromCache) {
						MyLog.e(TAG, "get user data success. result = " + result);
						// The result is stored whole under all_account, and AccountUtils.init runs
						// before getMixUserId is read for the user_name entry.
						MySharedPreference.putString("all_account", result);
						AccountUtils.getInstance().init();
						MySharedPreference.putString("user_name", AccountUtils.getInstance().getMixUserId());

						// 保存登录成功的用户信息
						User user = new User();
						user.setUserName(userName);
						user.setUserPwd(userPwd);
						// 记为上次登录用户
						user.setLastLogin(1);

						// The phone format is checked before the email format. A name that matches
						// neither keeps the User's default type and gets no phone or email.
						if (CommonUtil.isMobileFormatLegal(userName)) {// 手机号登录
							user.setUserType(2);
							user.setUserPhone(userName);
						} else if (CommonUtil.isEmailFormatLegal(userName)) {// 邮箱登录
							user.setUserType(1);
							user.setUserEmail(userName);
						}

						UserUtil.addUser(user);

						// 判断登录用户，清除数据缓存
						String lastLoginUser = MySharedPreference.getString("UserName");
						// The UserName preference always ends up holding the name just used; the
						// write is skipped only when it already matches.
						if(!TextUtils.equals(userName, lastLoginUser)) {
							MySharedPreference.putString("UserName", userName);
						}
						String lastLoginUserId = MySharedPreference.getString("LAST_LOGIN_USER_ID");
						// Caches are cleared only when the account id differs from the last one
						// saved, so logging in again as the same account keeps its memory and disk
						// caches.
						if (!TextUtils.equals(AccountUtils.getInstance().getNewUserId(), lastLoginUserId)) {
							MySharedPreference.putString("LAST_LOGIN_USER_ID",
									AccountUtils.getInstance().getNewUserId());

							CacheManager.getInstance().deleteMemoryCache();
							CacheManager.getInstance().toggleAccountDiskCache();
						}

						ComponentEvent event = new ComponentEvent(0);
						event.setName("JVLoginGuideActivity");
						EventBus.getDefault().post(event);

						dismissDialog();

						Properties prop = new Properties();
						prop.put("classify", "点击登录");
						MTAManager.trackCustomKVEvent(JVLoginActivity.this, "login", prop);
						Intent mainIntent = new Intent(JVLoginActivity.this,
								JVMainActivity.class);
						startActivity(mainIntent);

						finish();
					}

					@Override
					public void onError(int errCode, String msg) {
						dismissDialog();
						MyLog.e(TAG, "get user data failed, code:" + errCode + ", msg:" + msg);
						ToastUtil.show(JVLoginActivity.this, msg);
						// The first login step already succeeded, so a failed data fetch logs out
						// again and leaves the user on this screen.
						JacJni.getInstance().doQuickLogout();
					}
				});

	}

	private void hiddenWarn() {
		// INVISIBLE rather than GONE keeps the warning's space, so the layout does not shift when
		// the warning appears.
		mWarn.setVisibility(View.INVISIBLE);
	}

	private void showWarn(int resId) {
		mWarn.setText(resId);
		mWarn.setVisibility(View.VISIBLE);
	}

	private void showWarn(String msg) {
		mWarn.setText(msg);
		mWarn.setVisibility(View.VISIBLE);
	}

	/**
	 * 提示是否强制登录
	 */
	private void createTipsDialog() {
		// Only the sure button retries, by calling doLogin with isForce true, which checks the
		// fields again first.
		CustomPromptDialog dialog = new CustomPromptDialog.Builder(this).setMessage(R.string.login_tips_old_account)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doLogin(true);
					}

				}).create();

		dialog.show();

	}

	/**
	 * 显示以前登录用户
	 */
	private void showPopupWindow() {
		// The same icon toggles the list. A showing popup is closed. Otherwise the arrow rotates
		// 180 degrees and stays there through setFillAfter, and the adapter gets the current name
		// before the list shows below the name field.
		if(mPopupWindow != null && mPopupWindow.isShowing()) {
			dismissPopupWindow();
		} else {
			Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
			rotate.setFillAfter(true);
			mDropDown.startAnimation(rotate);

			mUserAdapter.setCurrentName(mEtUser.getText().toString().trim());
			mUserAdapter.notifyDataSetChanged();
			mPopupWindow.showAsDropDown(mEtUser);
		}
	}

	private void dismissPopupWindow() {
		// 启动动画
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_ccw_180);
		mDropDown.startAnimation(rotate);

		mPopupWindow.dismiss();
	}

	/**
	 * 删除用户或者用户列表点击
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(UserEvent event) {

		// Tag 0 picks a saved user, fills in the name and clears the password. Tag 1 only closes
		// the list. Tag 2 deletes the user at the given index and refreshes the list.
		switch (event.getEventTag()) {

		case 0:
			mEtUser.setText(event.getUserName());
			mEtPwd.setText("");
			dismissPopupWindow();
			break;

		case 1:
			dismissPopupWindow();
			break;

		case 2:
			mUserList = UserUtil.deleteUser(event.getUserIndex());
			mUserAdapter.setUserList(mUserList);
			mUserAdapter.notifyDataSetChanged();

			// After the last saved user is removed, the list closes, the dropdown icon is hidden
			// and the name field is cleared.
			if(mUserList != null && mUserList.size() == 0) {
				dismissPopupWindow();
				mDropDown.setVisibility(View.GONE);
				mEtUser.setText("");
			}
			break;
		}
	}

	@Override
	protected void freeMe() {
		EventBus.getDefault().unregister(this);

		mCount = 0;

		// Set by onBackPressed; ending the process here makes the two-press back an app exit, not
		// just the closing of this screen.
		if (isKillProcess) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Starts at zero, so the first back press is always more than 2000 ms later and only shows the
	 * exit toast.
	 */
	private long exitTime = 0; // 记录连续点击返回限制退出的时间
	private boolean isKillProcess;

	/**
	 * 两次返回键退出系统
	 */
	@Override
	public void onBackPressed() {

		// Example: presses at 10000 and 11500 ms differ by 1500, which is within the limit, so the
		// second one exits. A press at 13000 after one at 10000 only warns again and restarts the
		// window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			isKillProcess = false; // 防误操作
			ToastUtil.show(getApplicationContext(), R.string.exit);
			exitTime = System.currentTimeMillis();
		} else {
			// isKillProcess stops a third fast press from running the exit steps twice while
			// finish is pending.
			if (!isKillProcess) {
				isKillProcess = true; // 防误操作

				DeviceSettingsUtil.deleteAllIp(DeviceUtil.getDeviceList());

				MainApplicationLogic.getInstance().doAppExit(); // 某些资源类退出
				finish();
			}

		}

	}

}
