/*
 * A zoomable image view built from three matrices. baseMatrix fits the drawable centred in the
 * padded view, suppMatrix holds the user's zoom and pan, and drawMatrix is base followed by supp
 * and is what gets drawn. Pinch, drag, double tap and setScale only edit suppMatrix, then call
 * applyMatrix, which clamps it with keepInBounds and pushes the product to the view. A new frame
 * size or drawable rebuilds baseMatrix and resets suppMatrix, which drops any zoom.
 */
package com.norveza.platform.widgets.quark.galretec.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import photoscale.OnScaleChangedListener;

/**
 * The picker's zoomable photo: the image is fitted to the view, can be pinched between 1x and 3x,
 * dragged while zoomed, and double-tapped to toggle between 1x and 2x. Each zoom step is reported
 * to the scale listener.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * drawMatrix and displayRect are kept as fields and refilled on each apply.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnScaleChangedListener scaleChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView applies setImageMatrix only in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Skips the step when already at 3x and growing, or at 1x and shrinking. Otherwise
                // the new scale is clamped. For example, at 2.8x with factor 1.2 the target is
                // 3.36, clamped to 3, so the applied step is 3 / 2.8 ≈ 1.071.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    float applied = target / scale;
                    suppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                    if (scaleChangeListener != null) {
                        // The listener gets the relative step just applied, not the absolute
                        // scale.
                        scaleChangeListener.onScaleChange(applied, detector.getFocusX(), detector.getFocusY());
                    }
                }
                // Returning true marks the event as handled, so the next factor is measured from
                // this event. This also holds when the step was skipped at a limit.
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is allowed only while zoomed in and not during a pinch.
                if (getScale() <= MIN_SCALE || scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x it goes to 2x, otherwise back to 1x. At 1.5x the step is 2 / 1.5 ≈
                // 1.333, and at 3x it is 1 / 3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float applied = target / getScale();
                suppMatrix.postScale(applied, applied, e.getX(), e.getY());
                applyMatrix();
                if (scaleChangeListener != null) {
                    scaleChangeListener.onScaleChange(applied, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleChangeListener = listener;
    }

    /** The zoom relative to the fitted image: 1 is fitted. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // This is the length of the matrix's x column, √(a² + c²). With pure scaling it equals
        // MSCALE_X.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Zooms to the given scale (clamped to 1..3) around the view's centre. */
    public void setScale(float scale) {
        // This discards any pan. Scale 1 leaves suppMatrix as identity.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        suppMatrix.reset();
        if (target != 1f) {
            suppMatrix.postScale(target, target, getWidth() / 2f, getHeight() / 2f);
        }
        applyMatrix();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The parent constructor can set the image before the matrices exist; setFrame fits it later.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            // A size change refits the image and, through updateBaseMatrix, resets zoom and pan.
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image there is nothing to zoom, so ordinary view handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, this blocks parent interception during the gesture and releases it on up
        // or cancel, so the parent can take later gestures.
        if (getScale() > MIN_SCALE && getParent() != null) {
            // While zoomed the parent (e.g. a pager) must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        }
        // Consuming every event keeps the rest of the gesture coming to the detectors.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // After the reset, an early return leaves baseMatrix as identity until a valid size and
        // drawable exist.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // A new fit always starts unzoomed.
        suppMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        // Clamping first writes its correction into suppMatrix, so the drawn matrix and later
        // gestures both see it.
        keepInBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /** Keeps the zoomed image covering the view: no gap opens at an edge the image could fill. */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // An image narrower than the view is centred. For example, with width 200 in a view of 300
        // and left at 20, dx = 50 − 20 = 30. A wider image is pulled back only when a gap opens at
        // its left or right edge.
        if (displayRect.width() <= viewWidth) {
            dx = (viewWidth - displayRect.width()) / 2 - displayRect.left;
        } else if (displayRect.left > 0) {
            dx = -displayRect.left;
        } else if (displayRect.right < viewWidth) {
            dx = viewWidth - displayRect.right;
        }
        // The vertical axis follows the same rules as the horizontal one.
        if (displayRect.height() <= viewHeight) {
            dy = (viewHeight - displayRect.height()) / 2 - displayRect.top;
        } else if (displayRect.top > 0) {
            dy = -displayRect.top;
        } else if (displayRect.bottom < viewHeight) {
            dy = viewHeight - displayRect.bottom;
        }
        // Folding the shift into suppMatrix means the next drag or pinch starts from the corrected
        // position.
        suppMatrix.postTranslate(dx, dy);
    }
}
