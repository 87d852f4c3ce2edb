package com.dratelor.adddevice;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Add by IP or domain screen (plain screen: title bar with back).
 */
public class JVAddIpDeviceActivity extends PlainActivity {

    public JVAddIpDeviceActivity() {
        super(R.string.add_dev_title_ip);
    }
}
