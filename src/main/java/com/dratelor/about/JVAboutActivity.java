package com.dratelor.about;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * About screen: its title bar only.
 */
public class JVAboutActivity extends PlainActivity {

    public JVAboutActivity() {
        super(R.string.about);
    }
}
