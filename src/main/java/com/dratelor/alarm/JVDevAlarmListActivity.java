package com.dratelor.alarm;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Alarm list of one device (extras "guid", "nickname"): its title bar only.
 */
public class JVDevAlarmListActivity extends PlainActivity {

    public JVDevAlarmListActivity() {
        super(R.string.alarm_list);
    }
}
