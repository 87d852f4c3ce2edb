package com.dratelor.set;

import android.view.View;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;

/**
 * Settings screen: its title bar only.
 */
public class JVSetActivity extends BaseActivity {

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_plain);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.setting, this);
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
