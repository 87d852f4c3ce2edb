/*
 * Common base for the app's screens. It reports resume and pause to the statistics SDKs, registers
 * itself as the current notifier, measures the screen, and drives subclasses through initSettings,
 * initUi, saveSettings and freeMe. Messages posted to handler reach onHandler only through a weak
 * reference, so queued messages do not keep a finished activity strongly reachable. It also
 * provides logout, with a server logout when online and a local quick logout otherwise, both
 * ending on the login screen. Alongside this it offers the alarm dialog, the mobile-data tip
 * dialog, a call dialog and a web-page launcher.
 */
package com.dratelor.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.play.IHandlerLikeNotify;
import com.dratelor.base.play.IHandlerNotify;
import com.dratelor.base.ui.RootActivity;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.CleanLeakUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.JPushCli;
import com.dratelor.request.JPushCliApp;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.AlarmDialog;
import com.dratelor.web.JVWebViewActivity;
import com.oasisfeng.condom.CondomContext;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 界面基类
 *
 */
public abstract class BaseActivity extends RootActivity implements IHandlerNotify,
        IHandlerLikeNotify, View.OnClickListener {

    /**
     * Single alarm dialog: toggleAlarmDialog updates it in place while it is showing, and
     * destroyAlertDialog dismisses and clears it.
     */
    private AlarmDialog mAlarmDialog;
    /**
     * Screen size in pixels, set in onCreate. When JVMainActivity is restored from saved state,
     * that branch is skipped and both values stay 0.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    /**
     * Created with the field initializers, so it exists before onCreate; onDestroy drops all of
     * its pending messages.
     */
    protected MyHandler handler = new MyHandler(this);
    /**
     * Handler messages are dispatched through this field, which points at the activity itself, so
     * subclasses receive them by overriding onHandler.
     */
    private IHandlerNotify handlerNotify = this;
    protected CustomDialog mobileNetDialog;

    protected void onResume() {
        super.onResume();
        // The statistics SDK receives the activity wrapped by CondomContext under the tag "mta",
        // not the bare activity.
        StatService.onResume(CondomContext.wrap(this, "mta"));
        MainApplicationLogic.getInstance().setCurrentNotifyer(this);

        if (OEMConsts.BOOLEAN_USE_UMENG) {
            MobclickAgent.onResume(this);
        }
    }

    protected void onPause() {
        super.onPause();
        StatService.onPause(CondomContext.wrap(this, "mta"));

        // Subclass settings are saved on every pause, before the optional Umeng pause report.
        saveSettings();

        if (OEMConsts.BOOLEAN_USE_UMENG) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 主界面被系统恢复时不再重新初始化
        if (savedInstanceState != null
                && this instanceof JVMainActivity) {
        } else {
            // requestWindowFeature must come before any content view is set, which subclasses do
            // later in initUi. A restored JVMainActivity skips this whole block: no title removal,
            // no notifier registration, no screen measurement and no initSettings or initUi.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            MainApplicationLogic.getInstance().setCurrentNotifyer(this);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;

            // initSettings always runs before initUi in this path.
            initSettings();
            initUi();
        }
    }

    protected abstract void initUi();

    protected abstract void initSettings();

    protected abstract void saveSettings();

    protected abstract void freeMe();

    /**
     * Pending handler messages are dropped first, so no onHandler call reaches a screen being torn
     * down. Dialogs are closed next, and the subclass freeMe runs before super.onDestroy.
     */
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);

        CleanLeakUtil.fixInputMethodManagerLeak(this);

        dismissDialog();

        destroyAlertDialog();

        freeMe();
        super.onDestroy();
    }

    @Override
    public void onWorksWhenPermissionsDenied(String permissionNames, List<String> deniedPermissions) {
    }

    /**
     * Static, so it holds no implicit reference to the activity. The activity is reached only
     * through the weak reference, and a message arriving after the activity is collected is
     * ignored.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mWeakReference;

        public MyHandler(BaseActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity mActivity = mWeakReference.get();
            if (mActivity != null) {
                mActivity.handlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void createAlertDialog(String msg) {
        // A new alarm dialog is created only if the activity is not finishing and, on API 17 and
        // later where isDestroyed exists, not destroyed. Otherwise the message is dropped and
        // mAlarmDialog keeps its old value.
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {

                } else {
                    mAlarmDialog = new AlarmDialog(this);
                    mAlarmDialog.pop(msg);
                }
            } else {
                mAlarmDialog = new AlarmDialog(this);
                mAlarmDialog.pop(msg);
            }
        }
    }

    private void destroyAlertDialog() {
        if (mAlarmDialog != null) {
            if (mAlarmDialog.isShowing()) {
                mAlarmDialog.dismiss();
            }
            mAlarmDialog = null;
        }
    }

    @Override
    public void onNotify(final int what, final int arg1, final int arg2, final Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * Push is taken offline first. Without a network it goes straight to quick logout. Online, it
     * performs a server logout behind a progress dialog: success leads to normal logout and any
     * error falls back to quick logout, so both paths reach the login screen.
     */
    protected void doLogout() {
        JPushCli jc = new JPushCliApp(this);
        jc.doOffline();

        if (!NetWorkUtil.isNetworkConnected()) {
            doQuickLogout();
        } else {
            JacJni.getInstance().doLogout(new ResponseExtendListener() {
                @Override
                public void onStart() {
                    createDialog(R.string.dialog_logouting, false);
                }

                @Override
                public String processOriginData(String originData, boolean isCache) {
                    return originData;
                }

                @Override
                public void onSuccess(String result, boolean isCache) {
                    dismissDialog();
                    doNormalLogout();
                }

                @Override
                public void onError(int statusCode, String desc) {
                    dismissDialog();
                    doQuickLogout();
                }
            });
        }
    }

    /**
     * Closes every tracked activity except this one, opens login, and then finishes whatever
     * ActivityManager reports as current rather than calling finish on this.
     */
    private void doNormalLogout() {

        ActivityManager.getInstance().popAllActivityExceptThis();

        Intent intent = new Intent();
        intent.setClass(this, JVLoginActivity.class);
        startActivity(intent);
        Activity currntAct = ActivityManager.getInstance().currentActivity();
        currntAct.finish();
    }

    /**
     * Unlike normal logout, it calls JacJni's quick logout with no server round trip and finishes
     * this activity directly.
     */
    private void doQuickLogout() {
        MyLog.v("JacJni", "doQuickLogout.");

        JacJni.getInstance().doQuickLogout();

        ActivityManager.getInstance().popAllActivityExceptThis();

        Intent intent = new Intent();
        intent.setClass(this, JVLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleCombatKick() {
        // A kick notification goes through the same logout flow as a user-initiated logout.
        doLogout();
    }

    public void showMobileNetDialog(final MobileNetDialogCallback callback) {
        // A dialog that is already showing is shown again rather than rebuilt. Both buttons null
        // the field so the next call builds a fresh one. A dialog cancelled by an outside touch or
        // back keeps its field, but it is no longer showing, so it is rebuilt as well.
        if (mobileNetDialog == null || !mobileNetDialog.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_net_tip, null);
            final RadioButton noAlertBtn = view.findViewById(R.id.no_alert);
            noAlertBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    noAlertBtn.setChecked(isChecked);
                }
            });
            mobileNetDialog = new CustomDialog.Builder(BaseActivity.this)
                    .setTitle(R.string.tips).setContentView(view)
                    .setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mobileNetDialog = null;
                        }
                    }).setPositiveButton(R.string.sure, new Dialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button stores the "net_alert_tip" choice and
                            // invokes the callback. Cancelling in any way skips both.
                            MySharedPreference.putBoolean("net_alert_tip", noAlertBtn.isChecked());
                            dialog.dismiss();
                            mobileNetDialog = null;
                            if (callback != null) {
                                callback.onPositive();
                            }
                        }
                    }).create();
            mobileNetDialog.setCanceledOnTouchOutside(true);
            mobileNetDialog.setCancelable(true);
            mobileNetDialog.show();
        } else {
            mobileNetDialog.show();
        }
    }

    public static interface MobileNetDialogCallback {
        void onPositive();
    }

    /**
     * 拨打400电话
     */
    public void makeCall() {
        // The call is placed only if CALL_PHONE is already granted. Otherwise pressing sure just
        // closes the dialog, with no permission request.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.about_base_call))
                .setMessage("4001234567")
                .setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CALL_PHONE) ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    startActivity(new Intent(
                                            Intent.ACTION_CALL,
                                            Uri.parse("tel:4001234567")));
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    protected void jumpWebPage(HashMap<String, String> paramsMap) {

        Intent webIntent = new Intent();
        webIntent.setClass(this, JVWebViewActivity.class);
        // SINGLE_TOP reuses an existing web activity if it is already on top of the task.
        webIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // paramsMap is expected to hold "url" and "title"; a missing key puts a null extra. The
        // title value is passed as a String under the extra name "titleResId".
        webIntent.putExtra("url", paramsMap.get("url"));
        webIntent.putExtra("titleResId", paramsMap.get("title"));
        webIntent.putExtra("userId", AccountUtils.getInstance().getNewUserId());
        webIntent.putExtra("lastLoginUser", MySharedPreference.getString("UserName"));
        webIntent.putExtra("userPhone", AccountUtils.getInstance().getPhone());
        startActivity(webIntent);
    }

    /**
     * Showing while a dialog is open only replaces its text, and showing otherwise creates a new
     * one, which may be dropped if the activity is finishing. Hiding dismisses the dialog and
     * clears it.
     */
    protected void toggleAlarmDialog(boolean show, String msg) {
        if (show) {
            if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
                mAlarmDialog.updateMsg(msg);
            } else {
                createAlertDialog(msg);
            }
        } else {
            destroyAlertDialog();
        }
    }
}
