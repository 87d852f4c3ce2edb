package com.dratelor.adddevice;

import android.view.View;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;

/**
 * Sound wave setup screen (plain screen: title bar with back).
 */
public class JVAddWifiDeviceActivity extends BaseActivity {

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_plain);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_title_wave, this);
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
