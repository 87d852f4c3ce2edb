package com.dratelor.login;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Find-password screen: its title bar only.
 */
public class JVFindPWDActivity extends PlainActivity {

    public JVFindPWDActivity() {
        super(R.string.find_pwd);
    }
}
