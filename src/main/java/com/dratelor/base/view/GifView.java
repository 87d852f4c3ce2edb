package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that plays its android:src when that is an animated GIF; any other image shows as in
 * an ImageView.
 */
public class GifView extends ImageView {

    private Movie mMovie;
    private long mStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "src", 0);
        if (src != 0) {
            Movie movie = Movie.decodeStream(getResources().openRawResource(src));
            if (movie != null && movie.duration() > 0) {
                mMovie = movie;
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        mMovie.setTime((int) ((now - mStart) % mMovie.duration()));
        mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
