/*
 * Records a one-finger trace in image pixels by mapping each touch point through
 * transform.toImage. It draws the trace filled and stroked through the transform's matrix, so it
 * stays on the image while the image pans or zooms. onGestureUpdate feeds the touch events. On
 * lift the path is closed, and its bounding box, divided by the size from setImageSize and clamped
 * to 0..1, is sent through the view model's outline rect, unless either side is under 2% of the
 * image.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dimen.DimenUtils;
import imagegesture.QcWebServiceLazyImpl;
import transoutline.ConflictSelectListener;

/**
 * The layer above the outlined image: it draws the outline the finger traces (kept in image
 * pixels, so it follows moves and zooms) and, when the finger lifts, hands the outlined region to
 * the view model in fractions of the image. A region too small to hold anything is dropped.
 */
public class OutlineForegroundView extends View {
    /**
     * A fraction of the image width or height: with a 1000px-wide image, a box narrower than 20px
     * is dropped.
     */
    private static final float MIN_REGION = 0.02f;

    private final ConflictSelectListener viewModel;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private QcWebServiceLazyImpl transform;
    private Path selection;
    private int imageWidth;
    private int imageHeight;

    public OutlineForegroundView(@NonNull Context context, ConflictSelectListener viewModel) {
        super(context);
        this.viewModel = viewModel;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimenUtils.dpToPx(3));
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(0xff0d53ff);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(0x33, 0x0d, 0x53, 0xff));
    }

    public void setTransform(QcWebServiceLazyImpl transform) {
        this.transform = transform;
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void onGestureUpdate(boolean conIsDisplay, boolean isSwitchSelection, @Nullable MotionEvent event) {
        // A switch of selection clears the path even when the event is then ignored.
        if (isSwitchSelection) {
            selection = null;
        }
        // Multi-touch events leave the path as it is; they neither extend it nor end it.
        if (event == null || transform == null || event.getPointerCount() > 1) {
            return;
        }
        PointF p = transform.toImage(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selection = new Path();
                selection.moveTo(p.x, p.y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selection != null) {
                    selection.lineTo(p.x, p.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selection != null) {
                    selection.lineTo(p.x, p.y);
                    selection.close();
                    onSelectionDone();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                selection = null;
                break;
            default:
                break;
        }
    }

    private void onSelectionDone() {
        // Without a known image size no fraction can be computed, so the path is kept but nothing
        // is sent.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        RectF bounds = new RectF();
        selection.computeBounds(bounds, true);
        // Example: bounds 100..600 by 200..300 in a 1000x500 image give a region of 0.1..0.6 by
        // 0.4..0.6, which is large enough to send. A trace past the edges is clamped to the image.
        RectF region = new RectF(
                Math.max(0f, bounds.left / imageWidth), Math.max(0f, bounds.top / imageHeight),
                Math.min(1f, bounds.right / imageWidth), Math.min(1f, bounds.bottom / imageHeight));
        if (region.width() < MIN_REGION || region.height() < MIN_REGION) {
            selection = null;
            return;
        }
        viewModel.getOutlineRect().send(region);
    }

    /** Drops the outline drawn. */
    public void resetSelection() {
        selection = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selection == null || transform == null) {
            return;
        }
        canvas.save();
        canvas.concat(transform.toMatrix());
        // The stroke width is divided by the scale so the line keeps its 3dp width on screen at
        // any zoom, then restored for the next draw. A scale of zero or below counts as 1.
        float scale = transform.scale > 0 ? transform.scale : 1f;
        float width = strokePaint.getStrokeWidth();
        strokePaint.setStrokeWidth(width / scale);
        canvas.drawPath(selection, fillPaint);
        canvas.drawPath(selection, strokePaint);
        strokePaint.setStrokeWidth(width);
        canvas.restore();
    }
}
