/*
 * Keeps a row of equal-width text tabs inside a horizontal scroll view, rebuilt from the pager's
 * adapter by notifyDataSetChanged. setViewPager must run before that method because the method
 * reads mPager. A listener on the pager stores position and offset and invalidates the view;
 * onDraw uses them to slide the underline between the current and next tab, and page selection
 * recolours the tabs. Every event is then passed on to the optional outside listener.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * One tab per page title of a ViewPager, with a line under the current tab that follows the
 * swipe. A tap on a tab opens its page; page changes are passed on to the listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view; child i is the tab of page i.
     */
    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrent;
    /**
     * The fraction of the swipe toward the next page, from 0 to 1; together with mCurrent it
     * places the underline.
     */
    private float mOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // Scroll views skip onDraw by default, so without this call the underline would never be
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        // Filling the viewport, plus weight 1 on each tab, makes the tabs split the strip's width
        // equally.
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(getResources().getColor(R.color.main2));
        // Converts 3 dp to pixels; for example, 6 px at density 2.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Each call adds another listener to the pager, so calling this twice passes every event
        // on twice.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Text colours change only when a page is selected, not during the swipe.
                updateTabs(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the adapter's page titles. */
    public void notifyDataSetChanged() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so that each click listener opens its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Syncs with the pager's current page and drops any offset left over from before the
        // rebuild.
        mCurrent = mPager.getCurrentItem();
        mOffset = 0;
        updateTabs(mCurrent);
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == selected ? R.color.main2 : R.color.tab_text));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards an empty strip, for example a pager without an adapter, where getChildAt would
        // return null.
        if (mCurrent >= mTabs.getChildCount()) {
            return;
        }
        View tab = mTabs.getChildAt(mCurrent);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab by the offset. For example, tab 0 at 0-100, tab 1
        // at 100-200 and an offset of 0.25 give 25-125.
        if (mOffset > 0 && mCurrent + 1 < mTabs.getChildCount()) {
            View next = mTabs.getChildAt(mCurrent + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
