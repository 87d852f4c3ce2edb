/*
 * Sets up one input for either a phone number or an e-mail, chosen by the type extra, and on the
 * bind button checks its trimmed text with CommonUtil. A bad value shows a warning and keeps the
 * screen open with nothing stored. A good value is written to the AccountUtils instance before the
 * result is set, so the account already holds it when the caller receives the result.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.CommonUtil;

/**
 * Binds a phone number ("type" BIND_PHONE) or an e-mail (BIND_EMAIL): a well-formed value is stored
 * in AccountUtils and "type" is returned with RESULT_OK.
 */
public class JVUsercenterBindActivity extends BaseActivity {

    private int mType;
    private EditText mInput;
    private TextView mWarn;

    @Override
    protected void initSettings() {
        // A missing extra means phone; any value other than BIND_PHONE is handled as e-mail, both
        // here and in onClick.
        mType = getIntent().getIntExtra("type", JVUserCenterActivity.BIND_PHONE);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_usercenter_bind);
        boolean phone = mType == JVUserCenterActivity.BIND_PHONE;
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                phone ? R.string.usercenter_bind_phone : R.string.usercenter_bind_mail, this);
        mInput = (EditText) findViewById(R.id.et_bind);
        mWarn = (TextView) findViewById(R.id.tv_warn);
        mInput.setHint(phone ? R.string.usercenter_bind_phone_hint : R.string.usercenter_bind_mail_hint);
        mInput.setInputType(phone ? InputType.TYPE_CLASS_PHONE
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_bind) {
            // The text is trimmed, so surrounding spaces neither fail the check nor get stored.
            String value = mInput.getText().toString().trim();
            if (mType == JVUserCenterActivity.BIND_PHONE) {
                if (!CommonUtil.isMobileFormatLegal(value)) {
                    showWarn(R.string.usercenter_bind_phone_error);
                    return;
                }
                AccountUtils.getInstance().setPhone(value);
            } else {
                if (!CommonUtil.isEmailFormatLegal(value)) {
                    showWarn(R.string.usercenter_bind_mail_error);
                    return;
                }
                AccountUtils.getInstance().setMail(value);
            }
            setResult(RESULT_OK, new Intent().putExtra("type", mType));
            finish();
        }
    }

    /**
     * The warning text is replaced on each failure and nothing here hides it again, so it stays
     * visible while the user corrects the value.
     */
    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }
}
