package com.alrivik.feature.study.main.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import util.DimenUtil;

/**
 * The focus ring over the camera preview: {@link #showFocus} draws a ring where the camera
 * focuses, which fades out after a moment. It lets touches through to the preview.
 */
public class CameraFocusView extends View {

    private static final long SHOW_MS = 800L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float focusX = -1f;
    private float focusY = -1f;

    private final Runnable hideRunnable = this::hideFocus;

    public CameraFocusView(@NonNull Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DimenUtil.dpToPx(1.5f));
        radius = DimenUtil.dpToPx(32f);
        setClickable(false);
        setFocusable(false);
    }

    /** Shows the ring at the point of the preview (in this view's pixels). */
    public void showFocus(float x, float y) {
        animate().cancel();
        focusX = x;
        focusY = y;
        setAlpha(1f);
        invalidate();
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_MS);
    }

    public void hideFocus() {
        removeCallbacks(hideRunnable);
        animate().alpha(0f).setDuration(200L).withEndAction(() -> {
            focusX = -1f;
            focusY = -1f;
            invalidate();
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusX >= 0 && focusY >= 0) {
            canvas.drawCircle(focusX, focusY, radius, ringPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
