package com.dratelor.set;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Settings screen: its title bar only.
 */
public class JVSetActivity extends PlainActivity {

    public JVSetActivity() {
        super(R.string.setting);
    }
}
