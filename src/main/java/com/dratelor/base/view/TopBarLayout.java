/*
 * Inflates the bar's children into itself, keeps each side's icon and text mutually exclusive, and
 * sets each side button's visibility from them after every change. setTopBar configures both
 * icons, the title and one shared click listener in a single call. The other setters change one
 * part at a time, and each ends with updateButtons.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * The bar at the top of a screen: a left button (left_btn), a title and a right button
 * (right_btn). Each button shows an icon or a text; -1 as an icon hides it. The right button can
 * show one more icon, the extend button, that belongs to the same click target.
 */
public class TopBarLayout extends RelativeLayout {

    private final FrameLayout mLeftBtn;
    private final FrameLayout mRightBtn;
    private final ImageView mLeftIcon;
    private final ImageView mRightIcon;
    private final ImageView mRightExtend;
    private final TextView mLeftText;
    private final TextView mRightText;
    private final TextView mTitle;

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in the layout XML is kept; the default color only fills in when none
        // was given.
        if (getBackground() == null) {
            setBackgroundResource(R.color.base_topbar_bg);
        }
        // Inflates with this view as parent, so the lookups below find the bar's children.
        LayoutInflater.from(context).inflate(R.layout.view_topbar, this, true);
        mLeftBtn = findViewById(R.id.left_btn);
        mRightBtn = findViewById(R.id.right_btn);
        mLeftIcon = findViewById(R.id.topbar_left_icon);
        mRightIcon = findViewById(R.id.topbar_right_icon);
        mRightExtend = findViewById(R.id.topbar_right_extend);
        mLeftText = findViewById(R.id.topbar_left_text);
        mRightText = findViewById(R.id.topbar_right_text);
        mTitle = findViewById(R.id.topbar_title);
    }

    public void setTopBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, getContext().getString(titleRes), listener);
    }

    public void setTopBar(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setLeftButtonRes(leftRes);
        setRightButtonRes(rightRes);
        setTitle(title);
        // Both buttons share the listener, which can tell them apart by view id; a null listener
        // leaves earlier listeners in place.
        if (listener != null) {
            mLeftBtn.setOnClickListener(listener);
            mRightBtn.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftButtonRes(int res) {
        setIcon(mLeftIcon, res);
        // Choosing an icon hides the text on that side, and setLeftTextRes does the reverse, so a
        // side never shows both.
        mLeftText.setVisibility(GONE);
        updateButtons();
    }

    public void setRightButtonRes(int res) {
        setIcon(mRightIcon, res);
        mRightText.setVisibility(GONE);
        updateButtons();
    }

    public void setRightExtendButtonRes(int res) {
        // The extend icon leaves the right icon and text as they are.
        setIcon(mRightExtend, res);
        updateButtons();
    }

    public void setLeftTextRes(int res) {
        mLeftText.setText(res);
        mLeftText.setVisibility(VISIBLE);
        mLeftIcon.setVisibility(GONE);
        updateButtons();
    }

    public void setRightTextRes(int res) {
        mRightText.setText(res);
        mRightText.setVisibility(VISIBLE);
        mRightIcon.setVisibility(GONE);
        updateButtons();
    }

    /** @param size in sp */
    public void setRightTextSize(float size) {
        mRightText.setTextSize(size);
    }

    private static void setIcon(ImageView icon, int res) {
        if (res == -1) {
            icon.setVisibility(GONE);
        } else {
            icon.setImageResource(res);
            icon.setVisibility(VISIBLE);
        }
    }

    /** A button shows only while it has an icon or a text to show. */
    private void updateButtons() {
        // INVISIBLE rather than GONE keeps an empty button's space in the layout.
        mLeftBtn.setVisibility(mLeftIcon.getVisibility() == VISIBLE
                || mLeftText.getVisibility() == VISIBLE ? VISIBLE : INVISIBLE);
        // The right side also counts the extend icon; for example, after setRightButtonRes(-1)
        // with no right text or extend icon visible, the whole right button turns invisible.
        mRightBtn.setVisibility(mRightIcon.getVisibility() == VISIBLE
                || mRightText.getVisibility() == VISIBLE
                || mRightExtend.getVisibility() == VISIBLE ? VISIBLE : INVISIBLE);
    }
}
