/*
 * An image view that draws its bitmap itself, with a pan offset and a zoom about a pivot, rather
 * than through the ImageView scale type. One-finger drags add to translateX/translateY, and
 * pinches go to ScaleListener, which updates scale and the pivot. onDraw translates the canvas and
 * then scales the bitmap about the pivot. setImageDrawable resets the start position from the
 * screen size and fits the image into the layout-params box. A translucent white fill is painted
 * under the image and a stroke border over the whole view.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import util.DimenUtil;

public class ZoomableImageView extends AppCompatImageView {
    private ScaleGestureDetector scaleDetector;
    /**
     * The border is set below to alpha 0, so it is drawn but not visible.
     */
    private Paint borderPaint = null;
    /**
     * White at alpha 32, painted over the whole view before the bitmap.
     */
    private Paint fillPaint = null;

    // remember some things for zooming
    float pivotX = 0, pivotY = 0;
    /**
     * Last position of the active pointer; each MOVE pans by the difference from this.
     */
    private float lastTouchX, lastTouchY;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Canvas offset applied before scaling. Both drags and setImageDrawable write it.
     */
    private float translateX = 0, translateY = 0;

    /**
     * The pointer that drives panning, or INVALID_POINTER_ID after UP or CANCEL.
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * Cumulative zoom factor. It is set by fitting in setImageDrawable and multiplied by each
     * pinch.
     */
    private float scale = 1.0f;

    public ZoomableImageView(Context context) {
        this(context, null, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        borderPaint = new Paint();
        borderPaint.setARGB(0, 0, 0, 0);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);

        fillPaint = new Paint();
        fillPaint.setARGB( 32, 255, 255, 255 );
        fillPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the border sits on top of everything onDraw painted.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the ImageView's own matrix and scale type have no effect
        // on the picture.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, fillPaint);
        if (getDrawable() != null) {

            canvas.save();
            // Translation is applied to the canvas first, so the pivot below is in translated
            // coordinates.
            canvas.translate(translateX, translateY);

            Matrix m = new Matrix();

            m.postScale(scale, scale, pivotX, pivotY);

            // The drawable must be a BitmapDrawable for this cast to succeed.
            Bitmap b = ((BitmapDrawable) getDrawable()).getBitmap();
            if (b != null) {
                canvas.drawBitmap(b, m, null);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(ev);
        // Every event returns true below, so this view keeps receiving the whole gesture once it
        // gets ACTION_DOWN.
        int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                lastTouchX = x;
                lastTouchY = y;
                // The first finger down becomes the active pointer for panning.
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The active pointer is looked up by id, not index, because indexes shift as other
                // fingers go down or up.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!scaleDetector.isInProgress()) {
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    translateX += dx;
                    translateY += dy;
                    // Redraws with the new offset, since onDraw reads translateX and translateY
                    // directly.
                    invalidate();
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Pulls out the index of the lifted finger, for example 1 when the second finger
                // lifts.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // If the active finger lifts, the other of the first two pointers takes over,
                    // with the baseline reset to its position to avoid a jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // drawable must be non-null, because its intrinsic size is read at once.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        float dp = getContext().getResources().getDisplayMetrics().density;
        // Offset of 130dp, for example 390px at density 3.
        float scaleOffset = dp * 130;
        // initial position is derived from the screen size
        lastTouchX = translateX = (screenWidth >> 1) - scaleOffset;
        lastTouchY = translateY = (screenHeight >> 1) - scaleOffset - DimenUtil.dp(30.0f);

        int borderWidth = (int) borderPaint.getStrokeWidth();
        // getLayoutParams must be set before this call. For width 300, a 1px border and a 600px
        // bitmap, scaleX = 299 / 600, which is about 0.498.
        float scaleX = (getLayoutParams().width - borderWidth) / (float)intrinsicWidth;
        float scaleY = (getLayoutParams().height - borderWidth) / (float)intrinsicHeight;

        scale = Math.min(scaleX, scaleY);
        // A negative result happens when the layout width or height is a negative constant such as
        // MATCH_PARENT or WRAP_CONTENT; such a result falls back to 1.
        if (scale < 0.0f) {
            scale = 1;
        }
        // Centres the scaled image in the box. For a 300x400 box with a 600x600 bitmap, scale is
        // about 0.498, so pivotX is about (299 - 299) / 2 = 0 and pivotY is about (399 - 299) / 2
        // = 50.
        pivotX = (getLayoutParams().width - borderWidth - (int)(intrinsicWidth * scale)) / 2.0f;
        pivotY = (getLayoutParams().height - borderWidth - (int)(intrinsicHeight * scale)) / 2.0f;

        // The fields are set before super.setImageDrawable, so any redraw it triggers already uses
        // the new scale and pivot.
        super.setImageDrawable(drawable);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so multiplying accumulates the
            // zoom.
            scale *= detector.getScaleFactor();
            // The focus is converted into the translated canvas space that onDraw uses for the
            // pivot.
            pivotX = detector.getFocusX() - translateX;
            pivotY = detector.getFocusY() - translateY;
            // Limits zoom-out to 5%, so the scale never reaches zero or goes negative.
            scale = Math.max(0.05f, scale);

            invalidate();

            // Returning true makes the detector measure the next factor from this event.
            return true;
        }
    }

}
