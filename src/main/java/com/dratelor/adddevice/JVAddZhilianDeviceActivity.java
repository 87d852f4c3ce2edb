package com.dratelor.adddevice;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Smart link setup screen (plain screen: title bar with back).
 */
public class JVAddZhilianDeviceActivity extends PlainActivity {

    public JVAddZhilianDeviceActivity() {
        super(R.string.add_dev_title_smart);
    }
}
