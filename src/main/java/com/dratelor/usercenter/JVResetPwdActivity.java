package com.dratelor.usercenter;

import android.view.View;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;

/**
 * Change-password screen: its title bar only.
 */
public class JVResetPwdActivity extends BaseActivity {

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_plain);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_reset_pwd, this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
