/*
 * Subclasses pass only a title resource. initUi inflates the shared activity_plain layout and
 * fills the top bar with a back icon and that title; the left button closes the screen.
 */
package com.dratelor.base;

import android.view.View;

import com.jovetech.CloudSee.customer.R;

/**
 * A plain screen: its title bar (title, back) and nothing more.
 */
public abstract class PlainActivity extends BaseActivity {

    private final int mTitle;

    protected PlainActivity(int title) {
        mTitle = title;
    }

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_plain);
        // Passing this as the listener sends the top bar's clicks to onClick below.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, mTitle, this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
