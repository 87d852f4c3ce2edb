/*
 * Builds the dialog and finds its message view once in the constructor. pop writes the text and
 * shows the dialog, while updateMsg only changes the text, so it can refresh a dialog that is
 * already showing. The OK button just dismisses it.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * A dialog that shows an alarm message with an OK button.
 */
public class AlarmDialog extends Dialog {

    private final TextView mMsg;

    public AlarmDialog(Context context) {
        super(context, R.style.base_custom_dialog);
        setContentView(R.layout.dialog_alarm);
        mMsg = (TextView) findViewById(R.id.alarm_msg);
        findViewById(R.id.alarm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void pop(String msg) {
        updateMsg(msg);
        show();
    }

    public void updateMsg(String msg) {
        mMsg.setText(msg);
    }
}
