package com.dratelor.welcome;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * First-open guide screen: its title bar only.
 */
public class JVGuidActivity extends PlainActivity {

    public JVGuidActivity() {
        super(R.string.guide);
    }
}
