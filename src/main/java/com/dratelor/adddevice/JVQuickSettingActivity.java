package com.dratelor.adddevice;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;
import com.dratelor.base.utils.MySharedPreference;

/**
 * Device hotspot setup screen (plain screen: title bar with back). Opened with "isApExist" and
 * "gotSsidName".
 */
public class JVQuickSettingActivity extends PlainActivity {

    public JVQuickSettingActivity() {
        super(R.string.add_dev_title_ap);
    }

    @Override
    public void finish() {
        // The add screen below skips its hotspot check once, so it does not open this one again.
        MySharedPreference.putBoolean("AP_EXIT", true);
        super.finish();
    }
}
