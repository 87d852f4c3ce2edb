package com.dratelor.adddevice;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Sound wave setup screen (plain screen: title bar with back).
 */
public class JVAddWifiDeviceActivity extends PlainActivity {

    public JVAddWifiDeviceActivity() {
        super(R.string.add_dev_title_wave);
    }
}
