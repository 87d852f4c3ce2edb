/*
 * Handles touches in dispatchTouchEvent. Once a downward move passes touch slop and the handler
 * allows it, the children's gesture is cancelled and the content and header move by half the
 * finger's distance. On release, an offset at or past the header's height starts a refresh: the
 * views animate to the header's height and onRefreshBegin is called; otherwise they spring back to
 * 0. setOffset is the only place that moves the views and works out the state. Subclasses call
 * setHeaderView in their constructor, before onFinishInflate picks the content.
 */
package com.dratelor.base.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh: its content (the child from the layout) can be pulled down, showing the header
 * above it; let go past the header's height, the {@link PtrHandler} refreshes until
 * {@link #refreshComplete()}.
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * Values passed to onStateChange.
     */
    protected static final int STATE_PULL = 0;
    protected static final int STATE_RELEASE = 1;
    protected static final int STATE_REFRESHING = 2;

    private View mHeader;
    private View mContent;
    private PtrHandler mPtrHandler;
    /**
     * Minimum downward move, in pixels, before a pull starts.
     */
    private final int mTouchSlop;
    /**
     * The y position the current pull is measured from.
     */
    private float mLastY;
    private boolean mPulling;
    private boolean mRefreshing;
    private int mOffset;
    /**
     * -1 matches no state, so the first setOffset always reports one.
     */
    private int mState = -1;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last child that is not the header becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                mContent = getChildAt(i);
            }
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void refreshComplete() {
        // This guard makes onRefreshComplete run once per refresh; a call with no refresh running
        // only animates back to 0.
        if (mRefreshing) {
            mRefreshing = false;
            onRefreshComplete();
        }
        moveTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the translation after each layout, so a relayout during a pull or refresh
        // keeps the views shifted and the header sits at minus its height when the offset is 0.
        setOffset(mOffset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing, the frame stays at the header's height and the children get every
        // touch.
        if (mContent == null || mPtrHandler == null || mRefreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                // The frame follows the finger from here even when no child takes the touch.
                return super.dispatchTouchEvent(ev)
                        | mPtrHandler.checkCanDoRefresh(this, mContent, mHeader);
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // Only a downward move past the slop can start a pull; upward moves, or moves
                // while the content can still scroll up, never do.
                if (!mPulling && dy > mTouchSlop
                        && mPtrHandler.checkCanDoRefresh(this, mContent, mHeader)) {
                    mPulling = true;
                    // Resets the baseline so the offset starts at 0 instead of jumping by the
                    // slop.
                    mLastY = ev.getY();
                    dy = 0;
                    // The children get a cancel, so a list under the finger neither scrolls nor
                    // registers a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // Half the finger's way, so the pull feels heavy.
                    setOffset(Math.max(0, (int) (dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Example: with a 120 px header, an offset of 130 refreshes and one of 100
                    // springs back.
                    if (mOffset >= mHeader.getHeight()) {
                        // Set before moveTo, so setOffset reports STATE_REFRESHING throughout the
                        // animation.
                        mRefreshing = true;
                        moveTo(mHeader.getHeight());
                        mPtrHandler.onRefreshBegin(this);
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveTo(int offset) {
        // Cancels a running animation so two cannot fight over the offset; the new one starts from
        // the current mOffset.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(offset - mHeader.getHeight());
            // Release is reported only during a pull past the header's height; refreshing
            // overrides both other states.
            int state = mRefreshing ? STATE_REFRESHING
                    : mPulling && offset >= mHeader.getHeight() ? STATE_RELEASE : STATE_PULL;
            if (state != mState) {
                mState = state;
                onStateChange(state);
            }
        }
    }

    /** The header shows the state: pulling, letting go now refreshes, or refreshing. */
    protected void onStateChange(int state) {
    }

    protected void onRefreshComplete() {
    }
}
