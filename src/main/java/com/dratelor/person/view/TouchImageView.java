/*
 * Fits the picture into the view with a matrix. It then scales the matrix on pinches and moves it
 * on drags. After each change, applyMatrix pulls the picture back so it stays centred or edge to
 * edge. Zoom is tracked relative to the fitted size. Any new drawable or view size fits the
 * picture again and resets zoom.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets the user pinch-zoom it (up to the max zoom) and drag
 * it while zoomed. A single tap counts as a click.
 */
public class TouchImageView extends ImageView {

    private Matrix mMatrix;
    /**
     * 1 means fitted. onScale keeps the value between 1 and mMaxZoom.
     */
    private float mScale = 1f;
    /**
     * A later setMaxZoom takes effect on the next pinch; the current zoom is not changed until
     * then.
     */
    private float mMaxZoom = 3f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom, then uses only the ratio still allowed. For example,
                // mScale 2.5 times 1.5 is 3.75, clamped to 3, so the factor applied is 1.2.
                float scale = Math.max(1f, Math.min(mMaxZoom, mScale * detector.getScaleFactor()));
                float factor = scale / mScale;
                mScale = scale;
                // Scaling around the fingers' focus keeps that point still on screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distance is the previous position minus the current one, so it is
                // negated to follow the finger. At zoom 1, applyMatrix centres the picture again,
                // so dragging has no lasting effect.
                mMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can call this before mMatrix exists; fitImage returns early in
        // that case.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** While zoomed, a ViewPager parent leaves horizontal drags to this view until an edge shows. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = getImageRect();
        if (r == null || mScale <= 1f) {
            return false;
        }
        // Scrolling is allowed only while part of the picture lies past that edge, with 1 px of
        // slack. For example, left at -30 allows scrolling toward negative direction.
        return direction < 0 ? r.left < -1f : r.right > getWidth() + 1f;
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        if (d == null || mMatrix == null) {
            return null;
        }
        // Maps the drawable's own bounds through the matrix to get where it sits in view
        // coordinates.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        return r;
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // Skips fitting before layout (width 0), without a matrix or drawable, or for a drawable
        // with no intrinsic size.
        if (mMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Uses the smaller ratio so the whole picture fits. For example, a 1080×1920 view and a
        // 2000×1000 image give 0.54, so the picture is 1080×540, moved down (1920-540)/2 = 690.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    /** Keeps the picture centred on an axis where it is smaller than the view, else edge to edge. */
    private void applyMatrix() {
        RectF r = getImageRect();
        if (r == null) {
            return;
        }
        // On each axis the picture is centred if it is no larger than the view. Otherwise a gap at
        // the start or end edge is closed. For example, width 1000 with a 1200-wide picture at
        // left 50 gives dx -50.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }
}
