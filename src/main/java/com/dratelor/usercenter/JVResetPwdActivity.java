package com.dratelor.usercenter;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.PlainActivity;

/**
 * Change-password screen: its title bar only.
 */
public class JVResetPwdActivity extends PlainActivity {

    public JVResetPwdActivity() {
        super(R.string.usercenter_reset_pwd);
    }
}
