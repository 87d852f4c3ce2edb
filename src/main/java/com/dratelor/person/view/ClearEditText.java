/*
 * Keeps the clear icon in the end compound drawable slot. Focus and text changes decide whether it
 * shows, and a tap on it empties the text. Focus, text and icon changes are all reported to the
 * optional listener. The icon shows only when the field has focus and its text is not empty.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jovetech.CloudSee.customer.R;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text. Tapping
 * the icon empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * Receives focus changes, each new text, and every show or hide of the icon.
     */
    public interface NextWorkListener {
        void doFocusChange(boolean hasFocus);

        void doTextChanged(String s);

        /** Called whenever the clear icon is shown (true) or hidden (false). */
        void showClearIcon(boolean show);
    }

    private Drawable mClearDrawable;
    private boolean mHasFocus;
    private NextWorkListener mListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right-hand compound drawable from the layout. If none is set, the
        // built-in clear icon is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_input_clear);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without these the icon
        // would have zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    public void setListener(NextWorkListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hit needs the lift to fall in the icon column, between the right padding edge and the
        // start of the right drawable area. For example, width 300, total right padding 50 and
        // right padding 10 accept x from 250 to 290. setText("") then runs onTextChanged, which
        // hides the icon and reports an empty string.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to EditText, so cursor and focus handling work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
        if (mListener != null) {
            mListener.doFocusChange(hasFocus);
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Text set while the field lacks focus never shows the icon. When focus arrives,
        // onFocusChange decides.
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        if (mListener != null) {
            mListener.doTextChanged(s.toString());
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // The other three drawables are kept; only the end slot changes.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
        if (mListener != null) {
            mListener.showClearIcon(visible);
        }
    }
}
