package com.dratelor.view.animate;

import android.view.View;

/**
 * Slides a bar out of sight and back. State 1: shown at its start Y; state 0: hidden, moved by
 * its own height (down in MODE_BOTTOM, else up).
 */
public class TranslateAnimateHelper {

    public static final int MODE_BOTTOM = 1;

    private final View mView;
    private float mStartY;
    private int mMode;
    private int mState = 1;

    private TranslateAnimateHelper(View view) {
        mView = view;
    }

    public static TranslateAnimateHelper get(View view) {
        return new TranslateAnimateHelper(view);
    }

    public void setStartY(float startY) {
        mStartY = startY;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getState() {
        return mState;
    }

    public void show() {
        mState = 1;
        mView.animate().y(mStartY).setDuration(300).start();
    }

    public void hide() {
        mState = 0;
        int offset = mMode == MODE_BOTTOM ? mView.getHeight() : -mView.getHeight();
        mView.animate().y(mStartY + offset).setDuration(300).start();
    }
}
