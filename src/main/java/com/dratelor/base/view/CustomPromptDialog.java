/*
 * Presets the title to the tips string and fills a CustomPromptDialog through CustomDialog's
 * shared fill. Only the overrides here return this Builder type; the String setters still return
 * the base Builder, which a call chain must account for.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.content.DialogInterface;

import com.jovetech.CloudSee.customer.R;

/**
 * A {@link CustomDialog} that asks the user to confirm something, headed "Tips".
 */
public class CustomPromptDialog extends CustomDialog {

    public CustomPromptDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        /**
         * Kept here because the base builder's context is private and create needs it.
         */
        private final Context context;

        public Builder(Context context) {
            super(context);
            this.context = context;
            // A later setTitle call replaces this default.
            setTitle(R.string.tips);
        }

        @Override
        public Builder setMessage(int messageRes) {
            super.setMessage(messageRes);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textRes, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textRes, listener);
            return this;
        }

        @Override
        public CustomPromptDialog create() {
            return fill(new CustomPromptDialog(context));
        }
    }
}
