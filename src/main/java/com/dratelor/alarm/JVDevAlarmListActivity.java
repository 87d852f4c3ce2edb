package com.dratelor.alarm;

import android.view.View;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;

/**
 * Alarm list of one device (extras "guid", "nickname"): its title bar only.
 */
public class JVDevAlarmListActivity extends BaseActivity {

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_plain);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_list, this);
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
