package com.dratelor.adddevice;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * QR code scan screen (plain screen: title bar with back).
 */
public class JVAddScanDeviceActivity extends PlainActivity {

    public JVAddScanDeviceActivity() {
        super(R.string.add_dev_title_scan);
    }
}
