/*
 * Builds dialogs from one inflated layout. The Builder collects the title, message, content view,
 * and button texts with their listeners, and fill lays them into a new dialog and sets the result
 * as that dialog's content. Any part left null is hidden rather than shown empty. Builder
 * subclasses reuse fill through its package-private type parameter to fill their own dialog
 * subclass.
 */
package com.dratelor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * The app's dialog: an optional title, a message or a content view, and up to two buttons. A
 * button does not close the dialog by itself; its listener decides.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // All instances use the base_custom_dialog style; subclasses pass through here too.
        super(context, R.style.base_custom_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each create inflates a fresh layout, so a builder without a content view can make
            // several independent dialogs.
            return fill(new CustomDialog(context));
        }

        /** Lays the builder's parts into the dialog. */
        <T extends CustomDialog> T fill(T dialog) {
            // The layout is inflated without a parent and set on the dialog at the end, once every
            // part is filled.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleView = layout.findViewById(R.id.dialog_title);
            TextView messageView = layout.findViewById(R.id.dialog_message);
            FrameLayout content = layout.findViewById(R.id.dialog_content);
            // Only null hides a title or message; an empty string leaves an empty but visible
            // line.
            show(titleView, title);
            show(messageView, message);
            // The content view is given the new frame as its parent, so a builder with a content
            // view should create only one dialog; with no content view the frame is removed from
            // the layout.
            if (contentView != null) {
                content.addView(contentView);
            } else {
                content.setVisibility(View.GONE);
            }
            // Each button passes its DialogInterface constant, so a single listener can tell
            // positive from negative through which.
            setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private static void show(TextView view, String text) {
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }

        private static void setButton(final Dialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            // With no text the button is hidden, even when a listener was given.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button set with a null listener stays visible but does nothing when
                    // clicked.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
