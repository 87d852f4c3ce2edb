/*
 * Fills a share of its width from the left edge, equal to the stored progress; setProgress stores
 * the value and invalidates to redraw.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jovetech.CloudSee.customer.R;

/**
 * A thin bar showing a page's loading progress, 0 to 100.
 */
public class PageProgressView extends View {

    private final Paint mPaint = new Paint();
    private int mProgress;

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.base_progress));
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 400 px wide view at progress 25, the bar ends at 100 px; values are not clamped.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
