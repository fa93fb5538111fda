package com.alrivik.feature.study.result.imagebg.region;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * The zoomable, tiled image view of the study pages (paper edit preview, translation, long image,
 * picked photo preview). It hosts the subsampling-scale-image-view library's view and adds what
 * those pages ask of it: a listener told the image size once the picture is ready, the display
 * matrix from image to view coordinates, the visible source rect, pinch start/end callbacks,
 * callbacks run once the image is shown, a fit-width mode for long images, and scale types beyond
 * the library's (they show the whole picture).
 */
public class SubsamplingScaleImageView extends FrameLayout {

    /** Told the size of the picture once it can be shown. */
    public interface ImageReadyListener {
        void onImageReady(int width, int height);
    }

    /** Told when a pinch (two-finger scale) starts and ends. */
    public interface OnStateChangeListener {
        void onScaleStarted();

        void onScaleEnded();
    }

    /** A callback run once the picture is shown. */
    public abstract static class OnCompleteListener {
        public abstract void onComplete();
    }

    /** A callback run when a page's picture has been shown (see {@link #showRegion}). */
    public abstract static class ImageRegion extends OnCompleteListener {
    }

    /** Scale and center changes, each with a default that does nothing. */
    public static class StateChangedListener
            extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.DefaultOnStateChangedListener {
    }

    /** Image load events, each with a default that does nothing. */
    public static class OnImageEventListener
            extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.DefaultOnImageEventListener {
    }

    private final TileView view;
    private ImageReadyListener imageReadyListener;
    private OnStateChangeListener scaleStateListener;
    private final List<OnCompleteListener> pendingShown = new ArrayList<>();
    private boolean checkReady = true;
    private boolean scaling;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new TileView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The library view, notifying this one when it is ready and when the full image is loaded. */
    private final class TileView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
        TileView(Context context) {
            super(context);
        }

        @Override
        protected void onReady() {
            super.onReady();
            if (checkReady) {
                notifyShown();
            }
        }

        @Override
        protected void onImageLoaded() {
            super.onImageLoaded();
            if (!checkReady) {
                notifyShown();
            }
        }
    }

    private void notifyShown() {
        ImageReadyListener listener = imageReadyListener;
        if (listener != null) {
            listener.onImageReady(view.getSWidth(), view.getSHeight());
        }
        List<OnCompleteListener> shown = new ArrayList<>(pendingShown);
        pendingShown.clear();
        for (OnCompleteListener callback : shown) {
            callback.onComplete();
        }
    }

    private boolean isShown(boolean ready, boolean loaded) {
        return checkReady ? ready : loaded;
    }

    // ---- image ----

    public void setImage(@NonNull ImageSource source) {
        view.setImage(source.toSource());
    }

    /**
     * The listener is told the picture's size each time a picture becomes ready; when one is
     * already shown it is told at once.
     */
    public void setImageReadyListener(@Nullable ImageReadyListener listener) {
        this.imageReadyListener = listener;
        if (listener != null && isShown(view.isReady(), view.isImageLoaded())) {
            listener.onImageReady(view.getSWidth(), view.getSHeight());
        }
    }

    /**
     * With the check on (the default) the picture counts as shown once its base layer is ready;
     * with it off, once the full image has loaded.
     */
    public void setEnableCheckReady(boolean check) {
        this.checkReady = check;
    }

    /** Runs the callback once the picture of the page is shown (at once when it already is). */
    public void showRegion(int index, @Nullable ImageRegion region) {
        if (region == null) {
            return;
        }
        if (isShown(view.isReady(), view.isImageLoaded())) {
            region.onComplete();
        } else {
            pendingShown.add(region);
        }
    }

    /** Drops the picture, its tiles and any waiting callbacks, so the next image starts fresh. */
    public void resetState(boolean clearListeners) {
        pendingShown.clear();
        if (clearListeners) {
            imageReadyListener = null;
        }
        view.recycle();
    }

    public boolean isReady() {
        return view.isReady();
    }

    public float getScale() {
        return view.getScale();
    }

    public int getSWidth() {
        return view.getSWidth();
    }

    public int getSHeight() {
        return view.getSHeight();
    }

    public int getAppliedOrientation() {
        return view.getAppliedOrientation();
    }

    // ---- scale types ----

    /**
     * The library's scale types (center inside, center crop, custom, start) are kept; any other
     * type shows the whole picture (center inside).
     */
    public void setMinimumScaleType(int scaleType) {
        switch (scaleType) {
            case com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE:
            case com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP:
            case com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.SCALE_TYPE_CUSTOM:
            case com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.SCALE_TYPE_START:
                view.setMinimumScaleType(scaleType);
                break;
            default:
                view.setMinimumScaleType(com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                break;
        }
    }

    /**
     * Fit width: a long picture fills the view's width and opens at its top, to be read by
     * scrolling down; off, the whole picture is shown.
     */
    public void setIsFitWidthType(boolean fitWidth) {
        view.setMinimumScaleType(fitWidth
                ? com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.SCALE_TYPE_START
                : com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
    }

    // ---- geometry ----

    /** Fills matrix with the mapping from picture (source) coordinates to view coordinates. */
    public void getDisplayMatrix(@NonNull Matrix matrix) {
        matrix.reset();
        int sWidth = view.getSWidth();
        int sHeight = view.getSHeight();
        if (!view.isReady() || sWidth <= 0 || sHeight <= 0) {
            return;
        }
        PointF topLeft = view.sourceToViewCoord(0f, 0f);
        PointF topRight = view.sourceToViewCoord(sWidth, 0f);
        PointF bottomLeft = view.sourceToViewCoord(0f, sHeight);
        if (topLeft == null || topRight == null || bottomLeft == null) {
            return;
        }
        float[] src = {0f, 0f, sWidth, 0f, 0f, sHeight};
        float[] dst = {topLeft.x, topLeft.y, topRight.x, topRight.y, bottomLeft.x, bottomLeft.y};
        matrix.setPolyToPoly(src, 0, dst, 0, 3);
    }

    /** A new matrix from picture coordinates to view coordinates. */
    @NonNull
    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        getDisplayMatrix(matrix);
        return matrix;
    }

    /** Fills rect with the part of the picture (in its own coordinates) now visible. */
    public void getVisibleSourceRect(@NonNull Rect rect) {
        if (!view.isReady()) {
            rect.setEmpty();
            return;
        }
        view.visibleFileRect(rect);
    }

    // ---- listeners and decoders ----

    public void setOnImageEventListener(
            @Nullable com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnImageEventListener listener) {
        view.setOnImageEventListener(listener);
    }

    public void setOnStateChangedListener(
            @Nullable com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnStateChangedListener listener) {
        view.setOnStateChangedListener(listener);
    }

    public void setOnScaleStateChangeListener(@Nullable OnStateChangeListener listener) {
        this.scaleStateListener = listener;
    }

    public void setBitmapDecoderFactory(
            @NonNull com.davemorrissey.labs.subscaleview.decoder.DecoderFactory<? extends ImageDecoder> factory) {
        view.setBitmapDecoderFactory(factory);
    }

    public void setRegionDecoderFactory(
            @NonNull com.davemorrissey.labs.subscaleview.decoder.DecoderFactory<? extends ImageRegionDecoder> factory) {
        view.setRegionDecoderFactory(factory);
    }

    /** Reports a pinch: started when a second finger comes down, ended when the gesture ends. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        OnStateChangeListener listener = scaleStateListener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!scaling && event.getPointerCount() >= 2) {
                    scaling = true;
                    if (listener != null) {
                        listener.onScaleStarted();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scaling) {
                    scaling = false;
                    if (listener != null) {
                        listener.onScaleEnded();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
