/*
 * Shows a picture fitted and centred in the view, then lets the user zoom it with two fingers, pan
 * it with one, and double-tap back to the fit. The drawn matrix is always rebuilt from two parts:
 * the fit-centre of the picture in the current view size, followed by outerMatrix, which holds
 * only the user's uniform scale and translation. Each gesture changes outerMatrix, clamps it with
 * limitPan, and pushes the combined matrix to the view. getImageBound maps the picture through
 * that same combined matrix, so pan limits and canScroll checks match what is drawn.
 */
package com.alrivik.feature.study.result.imagebg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * An image view whose picture is fitted to the view and can then be zoomed with two fingers,
 * panned with one, and reset with a double tap. The picture is drawn through a matrix, and a
 * ZoomListener hears of every draw made with it.
 */
public class PinchImageView extends ImageView {

    /**
     * This is the upper limit of the user's zoom on top of the fit, so a picture can grow to four
     * times its fitted size.
     */
    private static final float MAX_SCALE = 4.0f;

    /** Zoom and pan on top of the fit-centre matrix. */
    private final Matrix outerMatrix = new Matrix();
    /**
     * Scratch matrix that updateMatrix and getImageBound both rebuild before use; it holds no
     * state between calls.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    @Nullable
    private ZoomListener zoomListener;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The override below ignores setScaleType, so MATRIX has to be set through super here.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The total zoom stays within 1 to MAX_SCALE, and the step is recomputed to reach
                // exactly that value; for example, at 3.5 with a pinch factor of 1.5 the target
                // 5.25 is clamped to 4, so the applied factor is 4 / 3.5, about 1.14.
                float target = Math.max(1.0f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming out around an off-centre focus can leave a gap at an edge, so the pan is
                // clamped again after every scale step.
                limitPan();
                updateMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports the distance as the previous position minus the current
                // one, so it is negated to move the picture with the finger.
                outerMatrix.postTranslate(-distanceX, -distanceY);
                limitPan();
                updateMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Clearing the outer matrix leaves only the fit-centre, which is both scale 1 and
                // the centred position.
                outerMatrix.reset();
                updateMatrix();
                return true;
            }
        });
    }

    public void setZoomListener(@Nullable ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The picture is always drawn through the matrix.
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture always starts at the fit, because zoom and pan from the old one would not
        // fit its size.
        outerMatrix.reset();
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit-centre is recomputed for the new size while the user's zoom and pan are kept.
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, so a pinch and a drag can run in one gesture; returning
        // true keeps the rest of the gesture coming here.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (zoomListener != null) {
            zoomListener.onDrawByMatrix();
        }
    }

    /**
     * Sets bound to the rectangle the picture now covers in view coordinates; empty without a
     * picture or before layout.
     */
    public RectF getImageBound(RectF bound) {
        bound.setEmpty();
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return bound;
        }
        bound.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        computeMatrix(drawMatrix);
        drawMatrix.mapRect(bound);
        return bound;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Parents ask this before they take a drag; a positive direction asks whether part of the
        // picture still lies past the right edge.
        RectF bound = getImageBound(new RectF());
        if (bound.isEmpty()) {
            return false;
        }
        if (direction > 0) {
            return bound.right > getWidth();
        }
        return bound.left < 0;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        RectF bound = getImageBound(new RectF());
        if (bound.isEmpty()) {
            return false;
        }
        if (direction > 0) {
            return bound.bottom > getHeight();
        }
        return bound.top < 0;
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        // MSCALE_X is the zoom factor only because outerMatrix gets nothing but uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    /** Fit-centre of the picture in the view, followed by the user's zoom and pan. */
    private void computeMatrix(Matrix out) {
        out.reset();
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        RectF src = RectHelper.obtainRectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = RectHelper.obtainRectF(0, 0, getWidth(), getHeight());
        out.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // postConcat applies the user's zoom and pan after the fit, in view coordinates, so
        // gesture focus points need no conversion.
        out.postConcat(outerMatrix);
    }

    /** Keeps a zoomed picture covering the view where it is larger, centred where it is smaller. */
    private void limitPan() {
        RectF bound = getImageBound(new RectF());
        if (bound.isEmpty()) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (bound.width() <= getWidth()) {
            // A narrow picture is centred; for example, width 600 at left 100 in a 1000-wide view
            // gives dx = 200 - 100 = 100. A wider picture is pulled back only until its edge meets
            // the view edge.
            dx = (getWidth() - bound.width()) / 2 - bound.left;
        } else if (bound.left > 0) {
            dx = -bound.left;
        } else if (bound.right < getWidth()) {
            dx = getWidth() - bound.right;
        }
        if (bound.height() <= getHeight()) {
            dy = (getHeight() - bound.height()) / 2 - bound.top;
        } else if (bound.top > 0) {
            dy = -bound.top;
        } else if (bound.bottom < getHeight()) {
            dy = getHeight() - bound.bottom;
        }
        outerMatrix.postTranslate(dx, dy);
    }

    private void updateMatrix() {
        computeMatrix(drawMatrix);
        // setImageMatrix does not copy the matrix for later use, so invalidate is called to make
        // sure the new matrix is drawn.
        setImageMatrix(drawMatrix);
        invalidate();
    }

    /**
     * Told each time the picture is drawn with the current matrix.
     */
    public interface ZoomListener {
        void onDrawByMatrix();
    }

    public static class RectHelper {
        public static RectF obtainRectF(float left, float top, float right, float bottom) {
            return new RectF(left, top, right, bottom);
        }
    }
}
