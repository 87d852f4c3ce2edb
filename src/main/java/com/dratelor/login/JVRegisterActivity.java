package com.dratelor.login;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Register screen: its title bar only.
 */
public class JVRegisterActivity extends PlainActivity {

    public JVRegisterActivity() {
        super(R.string.register);
    }
}
