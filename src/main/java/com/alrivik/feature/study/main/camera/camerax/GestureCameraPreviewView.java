/*
 * Adds gestures to the camera preview view. Every touch goes first to a pinch detector, and to a
 * tap detector only while no pinch is in progress. A pinch starts from the attached controller's
 * zoom ratio, multiplies it frame by frame, pushes each result to the controller and the listener,
 * and at its end reports the controller's own ratio. A tap stores a point, draws a ring there
 * above the children for a second, and hands the listener a focus future. The controller and the
 * listener are both optional and can be set at any time.
 */
package com.alrivik.feature.study.main.camera.camerax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.render.view.RenderStrategy;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.study.main.camera.CameraController;
import com.ucweb.common.util.thread.ThreadManager;

import camerainfo.FocusResult;

/**
 * The camera preview with its gestures: a pinch zooms the camera, a tap focuses where it lands
 * (with a focus ring shown there), and the listener hears both.
 */
public class GestureCameraPreviewView extends SKCameraPreviewView {

    /** How long the focus ring stays on the preview. */
    private static final long FOCUS_INDICATOR_DURATION = 1000L;
    /** The tap-focus area, as a share of the preview's width. */
    private static final float TAP_FOCUS_AREA = 0.15f;
    /** A tap-focus is cancelled after this long. */
    private static final long TAP_FOCUS_DURATION = 2000L;

    @Nullable
    private GesturePreviewViewListener listener;
    @Nullable
    private CameraController cameraController;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideFocusIndicator = this::hideFocusIndicator;
    private boolean focusIndicatorShown;
    private float focusX;
    private float focusY;
    /**
     * Running product of the pinch scale factors. It is reset at the start of each pinch.
     */
    private float zoomRatio = 1.0f;

    public GestureCameraPreviewView(Context context) {
        // The cast picks the two-argument constructor over the one that takes a mirror flag and a
        // render strategy.
        this(context, (AttributeSet) null);
    }

    public GestureCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        tapDetector = new GestureDetector(context, new TapListener());
        initPaint();
    }

    public GestureCameraPreviewView(Context context, boolean mirror, RenderStrategy renderStrategy) {
        super(context, mirror, renderStrategy);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        tapDetector = new GestureDetector(context, new TapListener());
        initPaint();
    }

    private void initPaint() {
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(Color.WHITE);
        // Two dp, so a density of 3 gives a 6 px stroke.
        focusPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Without this the framework skips drawing for this view, and the ring in dispatchDraw
        // could be missed.
        setWillNotDraw(false);
    }

    public void setListener(@Nullable GesturePreviewViewListener listener) {
        this.listener = listener;
    }

    /** The camera the gestures drive (zoom); null detaches it. */
    public void setCameraController(@Nullable CameraController cameraController) {
        this.cameraController = cameraController;
    }

    @Nullable
    public CameraController getCameraController() {
        return cameraController;
    }

    /** Shows the focus ring centred on the point, for a second. */
    public void showFocusIndicator(float x, float y) {
        focusX = x;
        focusY = y;
        focusIndicatorShown = true;
        // Drops any hide already pending, so a second tap restarts the full second instead of
        // hiding early.
        removeCallbacks(hideFocusIndicator);
        postDelayed(hideFocusIndicator, FOCUS_INDICATOR_DURATION);
        invalidate();
    }

    private void hideFocusIndicator() {
        focusIndicatorShown = false;
        invalidate();
    }

    /**
     * Focuses on the point, over an area areaSize of the width, cancelled after autoCancelDuration
     * ms. The camera layer offers no metering, so the result says the area was not focused.
     */
    @NonNull
    public ListenableFuture<FocusResult> startFocus(float x, float y, float areaSize, long autoCancelDuration) {
        // The arguments are ignored. The future is already done when returned, so listeners get
        // the result at once.
        return Futures.immediateFuture(new FocusResult(false));
    }

    /** Saves what the preview shows into the photo album, off the main thread. */
    public void saveToAlbum() {
        // Bitmap.createBitmap throws on a width or height of zero, which is the case before
        // layout.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // Only the save runs on the posted task. The drawing above runs on the caller's thread.
        ThreadManager.post(1, () -> ShareSnapshot.saveToAlbum(bitmap));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // Tap detection is skipped during a pinch, so a multi-finger gesture does not also count
        // as a tap.
        if (!scaleDetector.isInProgress()) {
            handled |= tapDetector.onTouchEvent(event);
        }
        // The base view handles the event only when neither detector reports it as handled.
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the ring sits on top of the preview.
        super.dispatchDraw(canvas);
        if (focusIndicatorShown) {
            // Half of 15% of the width, so a 1080 px wide view gives an 81 px radius.
            float radius = getWidth() * TAP_FOCUS_AREA / 2;
            canvas.drawCircle(focusX, focusY, radius, focusPaint);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Starting from the controller's current ratio makes the pinch relative to the current
            // zoom. With no controller it starts at 1.
            zoomRatio = cameraController != null ? cameraController.getZoomRatio() : 1.0f;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale factors are frame to frame, so they multiply: 1.0 with factors 1.1 and then
            // 1.2 gives 1.32. No bounds are applied here.
            zoomRatio *= detector.getScaleFactor();
            if (cameraController != null) {
                cameraController.setZoomRatio(zoomRatio, false);
            }
            if (listener != null) {
                listener.onZoom(zoomRatio, GesturePreviewViewListener.ZoomTrigger.SCALE_GESTURE);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (cameraController != null) {
                // Uses the controller's value rather than the raw product, so the end report
                // matches what the controller holds.
                zoomRatio = cameraController.getZoomRatio();
            }
            if (listener != null) {
                listener.onZoomEnd(zoomRatio, GesturePreviewViewListener.ZoomTrigger.SCALE_GESTURE);
            }
        }
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the down count as handled, so the view keeps getting the rest
            // of the gesture, including the tap's up.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            showFocusIndicator(x, y);
            // Uses the same 0.15 share of the width that sets the ring's size.
            ListenableFuture<FocusResult> future = startFocus(x, y, TAP_FOCUS_AREA, TAP_FOCUS_DURATION);
            if (listener != null) {
                listener.onTapFocus(x, y, future);
            }
            return true;
        }
    }
}
