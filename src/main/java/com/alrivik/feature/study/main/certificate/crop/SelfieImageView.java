package com.alrivik.feature.study.main.certificate.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo of the selfie crop page. It is laid out so that the requested part of the photo fills
 * the crop frame, and the user may move it and pinch it (within the scale limits, relative to that
 * first fit). During a gesture the listener hears which part of the photo is inside the frame; at
 * the gesture's end it hears onTransformEnd. The photo may be shown mirrored.
 */
public class SelfieImageView extends ImageView {

    public interface OnTransformationListener {
        void onTransformEnd();

        /** The part of the photo inside the crop frame, as fractions of the photo. */
        void onTransform(RectF curRect);
    }

    private float maxScale = 2.0f;
    private float minScale = 0.6f;
    /** The crop frame as fractions of the view; null before setCropInfo. */
    private float[] cropRate;
    /** The photo's first width as a fraction of the view width, and its vertical shift in px. */
    private float[] transform;
    private boolean animate;
    private boolean mirror;
    private float userScale = 1f;
    private float offsetX;
    private float offsetY;
    private boolean transforming;
    private OnTransformationListener listener;
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public SelfieImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(minScale, Math.min(maxScale, userScale * detector.getScaleFactor()));
                userScale = next;
                onUserTransform();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetX -= distanceX;
                offsetY -= distanceY;
                onUserTransform();
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * The crop frame (fractions of the view) and the photo's first fit: {@code transform[0]} its
     * width as a fraction of the view width, {@code transform[1]} the negated vertical shift in px.
     */
    public void setCropInfo(float[] cropRate, float[] transform, boolean animate) {
        this.cropRate = cropRate;
        this.transform = transform;
        this.animate = animate;
        userScale = 1f;
        offsetX = 0;
        offsetY = 0;
        applyMatrix();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        applyMatrix();
    }

    public void setOnTransformationListener(OnTransformationListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        applyMatrix();
        if (animate && bm != null) {
            setAlpha(0f);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(300);
            animator.addUpdateListener(animation -> setAlpha((Float) animation.getAnimatedValue()));
            animator.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && transforming) {
            transforming = false;
            if (listener != null) {
                listener.onTransformEnd();
            }
        }
        return true;
    }

    private void onUserTransform() {
        transforming = true;
        applyMatrix();
        if (listener != null) {
            RectF rect = getCropRectInImage();
            if (rect != null) {
                listener.onTransform(rect);
            }
        }
    }

    private void applyMatrix() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float imageWidth = getDrawable().getIntrinsicWidth();
        float imageHeight = getDrawable().getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float fitScale = transform != null ? transform[0] * getWidth() / imageWidth
                : Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        float scale = fitScale * userScale;
        float shiftY = transform != null ? -transform[1] : 0;
        drawMatrix.reset();
        if (mirror) {
            drawMatrix.postScale(-1f, 1f, imageWidth / 2f, imageHeight / 2f);
        }
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - imageWidth * scale) / 2f + offsetX,
                (getHeight() - imageHeight * scale) / 2f + shiftY + offsetY);
        setImageMatrix(drawMatrix);
    }

    /** The crop frame mapped back onto the photo, as fractions of its width and height. */
    private RectF getCropRectInImage() {
        if (cropRate == null || getDrawable() == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!drawMatrix.invert(inverse)) {
            return null;
        }
        RectF rect = new RectF(cropRate[0] * getWidth(), cropRate[1] * getHeight(),
                cropRate[2] * getWidth(), cropRate[3] * getHeight());
        inverse.mapRect(rect);
        float imageWidth = getDrawable().getIntrinsicWidth();
        float imageHeight = getDrawable().getIntrinsicHeight();
        return new RectF(rect.left / imageWidth, rect.top / imageHeight, rect.right / imageWidth, rect.bottom / imageHeight);
    }
}
