package com.dratelor.base.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.base.view.TopBarLayout;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Root of every screen: puts the screen's layout under a top bar (unless
 * {@link #getTitleLayout()} is -1), shows the loading dialog, keeps the screen in
 * {@link ActivityManager}'s stack and passes EasyPermissions' results on.
 */
public abstract class RootActivity extends FragmentActivity
        implements EasyPermissions.PermissionCallbacks {

    private Dialog mProDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** The layout that holds the top bar (id topbar) and the screen's own layout; -1 for none. */
    protected int getTitleLayout() {
        return R.layout.layout_title;
    }

    @Override
    public void setContentView(int layoutResID) {
        int titleLayout = getTitleLayout();
        if (titleLayout == -1) {
            super.setContentView(layoutResID);
        } else {
            View root = LayoutInflater.from(this).inflate(titleLayout, null);
            ViewGroup content = root.findViewById(R.id.title_content);
            LayoutInflater.from(this).inflate(layoutResID, content, true);
            super.setContentView(root);
        }
    }

    /** The top bar (id topbar) of the content, or null when there is none. */
    public TopBarLayout getTopBarView() {
        return findViewById(R.id.topbar);
    }

    public void createDialog(int id, boolean cancel) {
        createDialog(getString(id), cancel);
    }

    /** Shows the loading dialog with the message (the default one when empty). */
    public void createDialog(String msg, boolean cancel) {
        if (mProDialog != null && mProDialog.isShowing() || isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.dialog_loading);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
        mProDialog = new Dialog(this, R.style.my_loading_dialog);
        mProDialog.setContentView(view);
        mProDialog.setCancelable(cancel);
        mProDialog.show();
    }

    public void dismissDialog() {
        if (mProDialog != null) {
            if (mProDialog.isShowing()) {
                mProDialog.dismiss();
            }
            mProDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        String names = CommonPermissionUtils.getInstance()
                .getNameByPermissionArray(this, perms.toArray(new String[0]));
        onWorksWhenPermissionsDenied(names, perms);
    }

    /**
     * Called when the user has refused permissions.
     *
     * @param permissionNames the refused permissions' names, for the user
     * @param deniedPermissions the refused permissions
     */
    public abstract void onWorksWhenPermissionsDenied(String permissionNames,
            List<String> deniedPermissions);

    protected abstract void jumpWebPage(HashMap<String, String> paramsMap);

    protected abstract void toggleAlarmDialog(boolean show, String msg);

    public abstract void handleCombatKick();
}
