/*
 * Stand-in for the image codec SDK's photo view attacher (com.uc.imagecodec.ui.photoview), which
 * no public registry serves: it makes an ImageView zoomable. The image is fitted to the view at
 * scale 1 and can be zoomed, around a focus point, up to the medium and maximum scales; taps on
 * the image go to the OnPhotoTapListener.
 */
package com.uc.imagecodec.ui.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnLayoutChangeListener {

    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION_MS = 200L;

    /** Told where on the image a tap landed, as fractions (0..1) of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private final float mMinScale = DEFAULT_MIN_SCALE;
    private final float mMidScale = DEFAULT_MID_SCALE;
    private final float mMaxScale = DEFAULT_MAX_SCALE;
    private OnPhotoTapListener mTapListener;
    private ValueAnimator mAnimator;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.addOnLayoutChangeListener(this);
        update();
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mTapListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return mTapListener;
    }

    public float getMediumScale() {
        return mMidScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    /** The current zoom, 1 when the image just fits the view. */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    /** Zooms to the scale around the focus point (view coordinates), animated or at once. */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        final float target = Math.max(mMinScale, Math.min(mMaxScale, scale));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!animate) {
            zoomTo(target, focusX, focusY);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(getScale(), target);
        mAnimator.setDuration(ZOOM_DURATION_MS);
        mAnimator.addUpdateListener(a -> zoomTo((Float) a.getAnimatedValue(), focusX, focusY));
        mAnimator.start();
    }

    /** Where the image is drawn in the view, or null while it has no image. */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /** Fits the image to the view again and resets the zoom. */
    private void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        apply();
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        apply();
    }

    /** Keeps the image covering the view where it is larger, and centred where it is smaller. */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
    }

    private Matrix drawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void apply() {
        mImageView.setImageMatrix(drawMatrix());
    }
}
