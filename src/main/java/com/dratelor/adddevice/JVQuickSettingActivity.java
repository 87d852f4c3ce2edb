package com.dratelor.adddevice;

import android.view.View;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;

/**
 * Device hotspot setup screen (plain screen: title bar with back). Opened with "isApExist" and
 * "gotSsidName".
 */
public class JVQuickSettingActivity extends BaseActivity {

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_plain);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_title_ap, this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void finish() {
        // The add screen below skips its hotspot check once, so it does not open this one again.
        MySharedPreference.putBoolean("AP_EXIT", true);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
