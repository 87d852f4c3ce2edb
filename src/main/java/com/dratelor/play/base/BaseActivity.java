/*
 * Base for the playback module's screens: it drives subclass hooks from the activity lifecycle,
 * routes callbacks and handler messages to the visible screen, and offers shared dialogs and
 * window helpers. onCreate hides the title and records the screen size, then calls initSettings()
 * before initUi(). onPause calls saveSettings() every time, and onDestroy closes dialogs before
 * freeMe(). The instance registers itself with PlayLibCallback in both onCreate and onResume, and
 * messages sent to handler reach onHandler through a weak reference. Two credential dialogs share
 * mUser and mPwd: one sends a reset command to the device through Jni, the other stores the edit
 * through AppBridgeUtil.
 */
package com.dratelor.play.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jovetech.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.play.IHandlerLikeNotify;
import com.dratelor.base.play.IHandlerNotify;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.base.ui.RootActivity;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.Device;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.view.AlarmDialog;
import com.tencent.stat.StatService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseActivity extends RootActivity implements
        IHandlerNotify,IHandlerLikeNotify, View.OnClickListener {

    /** 消息处理器 */
    protected MyHandler handler = new MyHandler(this);

    /**
     * MyHandler dispatches through this field rather than calling the activity directly. It is set
     * during construction, so it is never null when a message arrives.
     */
    private IHandlerNotify handlerNotify = this;
    /**
     * At most one alarm dialog is referenced at a time; createAlertDialog sets it and
     * destroyAlertDialog dismisses and clears it.
     */
    private AlarmDialog mAlarmDialog;

    /** 自定义对话框 */
    protected CustomDialog mAccountModifyDialog;
    /**
     * 进入页面初始化
     */
    abstract protected void initUi();

    /**
     * 初始化数据及参数
     */
    abstract protected void initSettings();

    /**
     * 保存参数到静态缓存或者持久化缓存
     */
    abstract protected void saveSettings();

    /**
     * 回收内存
     */
    abstract protected void freeMe();

    /**
     * Pixel size of the default display, filled in onCreate before initSettings() and initUi() so
     * subclasses can use it there; it is 0 before that.
     */
    public int mScreenWidth;

    public int mScreenHeight;

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
        // Registered again on every resume: another BaseActivity sets itself as notifier in its
        // own onCreate or onResume, so without this, callbacks would not return here when this
        // screen comes back to the front.
        PlayLibCallback.getInstance().setCurrentNotifyer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
        // Runs on every pause, not only when finishing, so a subclass's saveSettings() must cope
        // with being called many times.
        saveSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取通知者（当前活动的Activity）
        PlayLibCallback.getInstance().setCurrentNotifyer(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // Settings come first so that initUi() can rely on whatever they prepare.
        initSettings();
        initUi();
    }

    @Override
    protected void onDestroy() {

        // Dialogs are closed before freeMe() and super.onDestroy() so that no dialog window
        // outlives the activity.
        dismissDialog();
        destroyAlertDialog();

        freeMe();

        super.onDestroy();
    }


    /**
     * 所需但未授权的权限
     * @param permissionNames
     * @param deniedPermissionList
     */
    @Override
    public void onWorksWhenPermissionsDenied(String permissionNames, List<String> deniedPermissionList) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void createAlertDialog(String msg){
        // isDestroyed() exists only from API 17, so older devices check isFinishing() alone. No
        // dialog is shown over an activity that is going away, because adding a window to it would
        // fail.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())){
            mAlarmDialog = new AlarmDialog(this);
            mAlarmDialog.pop(msg);
        }
    }

    /**
     * Does nothing when no dialog exists; afterwards, the next show request builds a fresh dialog.
     */
    private void destroyAlertDialog(){
        if (mAlarmDialog != null){
            if (mAlarmDialog.isShowing()){
                mAlarmDialog.dismiss();
            }
            mAlarmDialog=null;
        }
    }

    @Override
    protected void jumpWebPage(HashMap<String, String> callBackParams) {
        AppBridgeUtil.jumpWebPage(BaseActivity.this,callBackParams);
    }

    @Override
    protected void toggleAlarmDialog(boolean show, String msg) {
        // A visible dialog only gets its text replaced, so repeated alarms never stack: show calls
        // with "A" and then "B" leave one dialog reading "B". A dialog that exists but is hidden
        // is replaced by a new one.
        if (show){
            if (mAlarmDialog != null && mAlarmDialog.isShowing()){
                mAlarmDialog.updateMsg(msg);
            }else{
                createAlertDialog(msg);
            }
        }else{
            destroyAlertDialog();
        }
    }

    @Override
    public void handleCombatKick(){
        AppBridgeUtil.handleCombatKick(this);
    }

    /**
     * 设置窗口的显示模式 全屏
     *
     * @param isFullScreen
     */
    public void fullScreen(boolean isFullScreen) {
        // Fullscreen is set through the window attributes, and LAYOUT_NO_LIMITS lets the layout
        // extend past the screen decorations; the else branch clears both flags.
        if (isFullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 判断sd卡是否可用
     *
     * @param spaceNeeded 所需剩余空间
     * @param isShowNotice 是否显示提示
     * @return true 可用 false 不可用
     */
    public boolean hasSDCard(int spaceNeeded, boolean isShowNotice) {
        // Starts out as available and is cleared by either failed check; the toast is shown only
        // when isShowNotice is true.
        boolean hasSD = true;
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            if (isShowNotice) {
                ToastUtil.show(BaseActivity.this, R.string.sdcard_out_memery);
            }

            hasSD = false;
        } else {
            // spaceNeeded is compared in whatever unit SuperFileUtils.getSDFreeSize() returns. For
            // example, free 50 and needed 100 gives false with the "not enough" toast, while free
            // 100 and needed 100 passes.
            if (SuperFileUtils.getSDFreeSize() < spaceNeeded) {
                if (isShowNotice) {
                    ToastUtil.show(BaseActivity.this, R.string.sdcard_notenough);
                }
                hasSD = false;
            }
        }
        return hasSD;
    }

    /**
     * mUser and mPwd are filled by the save button of either credential dialog and read by
     * saveEdit(). mConnectIndex is written only in requestResetPwd(), so it stays 0 until that
     * runs.
     */
    private String mUser, mPwd;
    private int mConnectIndex;

    /**
     * 弹出修改密码框
     *
     * @param context       上下文参数
     * @param index         连接index
     * @param description   描述信息
     * @param isIPC         是否是IPC设备
     */
    public void setDevUserPwd(final Context context, final int index,
            final String description, final boolean isIPC) {
        // Builds a dialog whose user name is fixed to "admin" and cannot be edited. On save, the
        // user name is checked first and then the password. Only when both pass is the reset sent
        // and dismiss() called; otherwise a toast names the first field that failed.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_devset_system_resetpwd, null);
        final EditText mDevSetUser = (EditText) layout
                .findViewById(R.id.devset_system_resetpwd_user);

        final EditText mDevSetPwd = (EditText) layout
                .findViewById(R.id.devset_system_resetpwd_pwd);

        final CheckBox showPwd = (CheckBox) layout
                .findViewById(R.id.devset_resetpwd_eye);

        mDevSetUser.setText("admin");
        mDevSetUser.setFocusable(false);
        mDevSetUser.setClickable(false);
        mDevSetPwd.requestFocus();

        // Changing the input type moves the cursor, so setSelection puts it back at the end of the
        // typed password.
        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // 显示密码
                if (isChecked) {
                    mDevSetPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // The password variation takes effect only when combined with TYPE_CLASS_TEXT.
                    mDevSetPwd
                            .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }

                mDevSetPwd.setSelection(mDevSetPwd.getText().length());
            }
        });
        builder.setTitle(getString(R.string.devset_reset_userpwd))
                .setContentView(layout)
                .setMessage(null)
                .setPositiveButton(getString(R.string.save),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mUser = mDevSetUser.getText().toString();
                                mPwd = mDevSetPwd.getText().toString();

                                if (!RegularUtil.checkDeviceUsername(mUser)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_user_format_error));
                                } else if (!RegularUtil.checkAddDevPwd(mPwd)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_pass_format_error));
                                } else {
                                    requestResetPwd(index, mPwd, description, isIPC);
                                    dialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * in memory. A message that arrives after the activity has been collected is dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mWeakReference;

        public MyHandler(BaseActivity activity) {
            mWeakReference = new WeakReference<BaseActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BaseActivity mActivity = mWeakReference.get();
            if (mActivity != null) {
                // Goes through handlerNotify, which is the activity itself, so the subclass's
                // onHandler override receives what, arg1, arg2 and obj unchanged.
                mActivity.handlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }

    public void setDevUserPwd1(final Context context, final int index,
                               String user, String pwd) {
        // Unlike setDevUserPwd, the fields are prefilled and the user name can be edited. A valid
        // save only updates the stored device record through saveEdit(index) and sends no command
        // to the device.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_devset_system_resetpwd, null);
        final EditText mDevSetUser = (EditText) layout
                .findViewById(R.id.devset_system_resetpwd_user);

        final EditText mDevSetPwd = (EditText) layout
                .findViewById(R.id.devset_system_resetpwd_pwd);

        final CheckBox showPwd = (CheckBox) layout
                .findViewById(R.id.devset_resetpwd_eye);

        mDevSetUser.setText(user);
        mDevSetPwd.setText(pwd);
        mDevSetUser.setFocusable(true);
        mDevSetUser.setClickable(true);
        mDevSetPwd.requestFocus();

        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // 显示密码
                if (isChecked) {
                    mDevSetPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mDevSetPwd
                            .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }

                mDevSetPwd.setSelection(mDevSetPwd.getText().length());
            }
        });
        // Kept in a field so that closeAccountModifyDialog() can dismiss it from elsewhere.
        mAccountModifyDialog =builder.setTitle(getString(R.string.usercenter_main_resetpwd))
                .setContentView(layout)
                .setMessage(null)
                .setPositiveButton(getString(R.string.save),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mUser = mDevSetUser.getText().toString();
                                mPwd = mDevSetPwd.getText().toString();

                                if (!RegularUtil.checkDeviceUsername(mUser)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_user_format_error));
                                } else if (!RegularUtil.checkAddDevPwd(mPwd)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_pass_format_error));
                                } else {
                                    saveEdit(index);
                                    dialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        mAccountModifyDialog.show();
    }

    public void closeAccountModifyDialog(){
        // Dismisses only if the dialog is showing, and always drops the reference; with no dialog
        // it does nothing.
        if (mAccountModifyDialog !=null){
            if (mAccountModifyDialog.isShowing()){
                mAccountModifyDialog.dismiss();
            }
            mAccountModifyDialog = null;
        }
    }

    /**
     * 重新设置密码
     *
     * @param mConnectIndex
     * @param pwd  要修改的密码
     * @param descript
     *            描述信息
     * @param isIPC 是否是IPC设备
     */
    private void requestResetPwd(int mConnectIndex, String pwd,
            String descript, boolean isIPC) {
        // Recorded so that saveEdit() can later pass the same connection index.
        this.mConnectIndex = mConnectIndex;
        String username = "admin";
        String newpassword = pwd;
        String des;
        // A null description is sent as empty, which leaves its region of the buffer filled with
        // zeros.
        if (descript == null) {
            des = "";
        } else {
            des = descript;
        }
        byte u = 4, t = 6;

        // 用户名、密码、描述分别位于偏移0、20、40
        byte[] buff = new byte[72];
        // Unused bytes stay zero as padding: "admin" fills bytes 0 to 4, and bytes 5 to 19 remain
        // 0.
        byte[] userBuff, psdBuff, desBuff = new byte[0];

        userBuff = username.getBytes();
        psdBuff = newpassword.getBytes();
        try {
            // The description is encoded as GBK, while the user name and password use the platform
            // default charset. If GBK is unavailable, desBuff stays empty and the description
            // field is left as zeros.
            desBuff = des.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.arraycopy(userBuff, 0, buff, 0, userBuff.length);
        System.arraycopy(psdBuff, 0, buff, 20, psdBuff.length);
        // Capped at 32 bytes because 40 + 32 reaches the end of the 72-byte buffer; a 40-byte
        // description keeps only its first 32 bytes.
        System.arraycopy(desBuff, 0, buff, 40, Math.min(desBuff.length, 32));
        String sendString;
        boolean res;
        // IPC devices get the fixed binary buffer. Other devices get a text payload with the user
        // name and password separated by semicolons, sent with the same leading arguments except
        // that the first of the three int values is 0 instead of 0x04.
        if (isIPC) {
            res = Jni.sendSuperBytes(mConnectIndex, (byte) 81, true, u, t,
                    0x04, 0x00, 0x00, buff, buff.length);
        } else {
            if (username == null || pwd == null) {
                return;
            }
            sendString = "UserName=" + username + ";pwd=" + pwd + ";1111122222";
            byte[] sendByte = sendString.getBytes();
            res = Jni.sendSuperBytes(mConnectIndex, (byte) 81, true, u, t, 0,
                    0, 0, sendByte, sendByte.length);
            Log.e("111111111*********", "NVR修改，res=" + res + ";index = "
                    + mConnectIndex);
        }
    }

    /**
     * AccountModity
     * 保存修改
     * @param index 设备index
     */
    public void saveEdit(int index){
        // The device is looked up by its position in the list, so index must be below the list
        // size; a null list or an out-of-range index makes this a no-op. The values saved are the
        // last ones accepted by a credential dialog.
        List<Device> deviceList = AppBridgeUtil.getDeviceList(BaseActivity.this);
        if (deviceList != null && deviceList.size() > index){
            AppBridgeUtil.modifyDeviceUserPwd(BaseActivity.this,deviceList.get(index),mUser, mPwd    ,mConnectIndex);
        }
    }


    /**
     * Empty defaults; subclasses override whichever of these notifications they need.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object data) {

    }
    /**
     * The call starts only if CALL_PHONE is already granted. Otherwise confirming just closes the
     * dialog, because no permission request is made here.
     */
    public void makeCall() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.about_base_call))
                .setMessage("4000000000")
                .setPositiveButton(getString(R.string.sure),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	// On devices with runtime permissions, ACTION_CALL throws a
                            	// SecurityException without CALL_PHONE, hence this check before
                            	// starting the call.
                            	if (ActivityCompat
                            			.checkSelfPermission(BaseActivity.this,
                            					Manifest.permission.CALL_PHONE)
                            			== PackageManager.PERMISSION_GRANTED) {
                            		startActivity(new Intent(Intent.ACTION_CALL,
                            				Uri.parse("tel:4000000000")));
                            	}

                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }
}
