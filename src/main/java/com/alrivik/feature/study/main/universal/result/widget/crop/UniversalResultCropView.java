/*
 * Keeps the frame as fractions of the picture in cropFraction and rebuilds its pixel rectangle
 * viewCrop from the picture's current drawn rect before drawing and on touch down. The first
 * finger picks a drag mode through hitTest; a second finger switches to picture mode. Moves then
 * either resize or shift viewCrop, clamped to the picture and a minimum size, and write it back as
 * fractions, or pass zoom and pan on to the image view.
 */
package com.alrivik.feature.study.main.universal.result.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.study.main.universal.result.widget.OnPicChangeListener;

import crop.CropFinishListener;
import util.DimenUtil;

/**
 * The crop frame laid over a result picture. The frame is kept in fractions of the picture, so it
 * follows the picture when that is zoomed or moved. A corner drags that corner, a touch inside
 * moves the whole frame (both within the picture); two fingers zoom and move the picture below.
 * While the frame changes the crop listener hears of updates, when the finger lifts of the end.
 */
public class UniversalResultCropView extends View {

    /** The picture under the frame. */
    public interface IZoomMoveImageView {
        /** Where the picture is drawn, in view coordinates. */
        RectF getImageRect();

        /**
         * Called with the ratio of the new two-finger span to the previous one, and the fingers'
         * midpoint as focus.
         */
        void zoomBy(float factor, float focusX, float focusY);

        void moveBy(float dx, float dy);
    }

    /**
     * Drag modes: chosen at touch down by hitTest, or PICTURE once a second finger lands; NONE
     * means the gesture is not handled.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;
    private static final int PICTURE = 6;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The lasting state of the frame, starting with a 10% margin on each side; viewCrop is derived
     * from it, so the frame follows the picture when it zooms or moves.
     */
    private final RectF cropFraction = new RectF(0.1f, 0.1f, 0.9f, 0.9f);
    /**
     * Empty when no picture rect is known, which stops both drawing and hit testing.
     */
    private final RectF viewCrop = new RectF();
    /**
     * Half the side of the square around each corner that grabs it, so a corner can be caught up
     * to this far outside the frame.
     */
    private final float touchRange = DimenUtil.dpToPx(24f);
    private final float minSize = DimenUtil.dpToPx(48f);
    private IZoomMoveImageView imageView;
    private OnPicChangeListener onPicChangeListener;
    private CropFinishListener cropFinishListener;
    private int dragMode = NONE;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastFocusX;
    private float lastFocusY;

    public UniversalResultCropView(Context context) {
        super(context);
        maskPaint.setColor(Color.argb(0x80, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DimenUtil.dpToPx(1f));
        framePaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(DimenUtil.dpToPx(3f));
        cornerPaint.setColor(Color.WHITE);
    }

    public void setIZoomMoveImageView(IZoomMoveImageView imageView) {
        this.imageView = imageView;
    }

    public void setOnPicChangeListener(OnPicChangeListener listener) {
        this.onPicChangeListener = listener;
    }

    public void setCropFinishListener(CropFinishListener listener) {
        this.cropFinishListener = listener;
    }

    /** Places the frame on {@code fraction} (fractions of the picture); null keeps it. */
    public void setInitCrop(RectF fraction) {
        if (fraction == null) {
            return;
        }
        // Each edge is clamped to 0..1 on its own.
        cropFraction.set(Math.max(0f, fraction.left), Math.max(0f, fraction.top),
                Math.min(1f, fraction.right), Math.min(1f, fraction.bottom));
        updateCropArea();
        invalidate();
    }

    /** The frame in view coordinates. */
    public RectF getViewCropRectF() {
        updateCropArea();
        return new RectF(viewCrop);
    }

    /** Places the frame anew over where the picture is drawn now. */
    public void updateCropArea() {
        RectF image = imageView != null ? imageView.getImageRect() : null;
        if (image == null || image.isEmpty()) {
            viewCrop.setEmpty();
            return;
        }
        // Example: with the default fractions and an image at 0,0 to 1000,500, the frame becomes
        // 100,50 to 900,450.
        viewCrop.set(image.left + cropFraction.left * image.width(), image.top + cropFraction.top * image.height(),
                image.left + cropFraction.right * image.width(), image.top + cropFraction.bottom * image.height());
    }

    private void storeFraction() {
        RectF image = imageView != null ? imageView.getImageRect() : null;
        if (image == null || image.isEmpty()) {
            return;
        }
        // The inverse of updateCropArea: with the image at 0,0 to 1000,500, a frame at 200,50 to
        // 900,450 is stored as 0.2,0.1 to 0.9,0.9.
        cropFraction.set((viewCrop.left - image.left) / image.width(), (viewCrop.top - image.top) / image.height(),
                (viewCrop.right - image.left) / image.width(), (viewCrop.bottom - image.top) / image.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateCropArea();
        if (viewCrop.isEmpty()) {
            return;
        }
        Path mask = new Path();
        // Even-odd fill turns the inner frame rectangle into a hole, so only the area outside the
        // frame is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(viewCrop, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(viewCrop, framePaint);
        float len = DimenUtil.dpToPx(16f);
        // The signs of dx and dy point each corner's two strokes inward along the frame's edges.
        drawCorner(canvas, viewCrop.left, viewCrop.top, len, len);
        drawCorner(canvas, viewCrop.right, viewCrop.top, -len, len);
        drawCorner(canvas, viewCrop.left, viewCrop.bottom, len, -len);
        drawCorner(canvas, viewCrop.right, viewCrop.bottom, -len, -len);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dy, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateCropArea();
                dragMode = hitTest(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false for a touch outside the frame and its corners leaves the whole
                // gesture to views below.
                return dragMode != NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts picture mode, recording span and midpoint so the
                // first move has a base to compare with; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    dragMode = PICTURE;
                    lastSpan = span(event);
                    lastFocusX = (event.getX(0) + event.getX(1)) / 2f;
                    lastFocusY = (event.getY(0) + event.getY(1)) / 2f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode != NONE) {
                    // A picture zoom only tells the crop listener it is done; a frame change also
                    // tells the pic-change listener.
                    if (dragMode != PICTURE && onPicChangeListener != null) {
                        onPicChangeListener.onPicChanged();
                    }
                    if (cropFinishListener != null) {
                        cropFinishListener.onCropFinished();
                    }
                }
                dragMode = NONE;
                return true;
            default:
                // Other actions, such as one of two fingers lifting, keep the current mode; in
                // PICTURE mode the remaining finger then moves nothing, as onMove needs two
                // pointers.
                return dragMode != NONE;
        }
    }

    private void onMove(MotionEvent event) {
        if (dragMode == PICTURE) {
            if (imageView != null && event.getPointerCount() >= 2) {
                float span = span(event);
                float fx = (event.getX(0) + event.getX(1)) / 2f;
                float fy = (event.getY(0) + event.getY(1)) / 2f;
                // Skips the zoom when both fingers started on one point, to avoid dividing by
                // zero; the pan still applies.
                if (lastSpan > 0) {
                    imageView.zoomBy(span / lastSpan, fx, fy);
                }
                imageView.moveBy(fx - lastFocusX, fy - lastFocusY);
                lastSpan = span;
                lastFocusX = fx;
                lastFocusY = fy;
                invalidate();
            }
            return;
        }
        if (dragMode == NONE) {
            return;
        }
        // Deltas are per event, not since touch down, so lastX and lastY advance on every move.
        float dx = event.getX() - lastX;
        float dy = event.getY() - lastY;
        lastX = event.getX();
        lastY = event.getY();
        RectF image = imageView != null ? imageView.getImageRect() : null;
        if (image == null || image.isEmpty()) {
            return;
        }
        RectF next = new RectF(viewCrop);
        switch (dragMode) {
            case MOVE:
                // Keeps the frame inside the picture: with the frame left at 100 and the image
                // left at 0, a dx of -150 becomes -100 and the frame stops on the image edge.
                dx = Math.max(image.left - next.left, Math.min(image.right - next.right, dx));
                dy = Math.max(image.top - next.top, Math.min(image.bottom - next.bottom, dy));
                next.offset(dx, dy);
                break;
            case LEFT_TOP:
                // Each dragged edge stays inside the picture and at least minSize from its
                // opposite edge; with right at 900 and minSize 144 px, dragging left from 100 to
                // 800 stops it at 756.
                next.left = Math.max(image.left, Math.min(next.right - minSize, next.left + dx));
                next.top = Math.max(image.top, Math.min(next.bottom - minSize, next.top + dy));
                break;
            case RIGHT_TOP:
                next.right = Math.min(image.right, Math.max(next.left + minSize, next.right + dx));
                next.top = Math.max(image.top, Math.min(next.bottom - minSize, next.top + dy));
                break;
            case LEFT_BOTTOM:
                next.left = Math.max(image.left, Math.min(next.right - minSize, next.left + dx));
                next.bottom = Math.min(image.bottom, Math.max(next.top + minSize, next.bottom + dy));
                break;
            case RIGHT_BOTTOM:
                next.right = Math.min(image.right, Math.max(next.left + minSize, next.right + dx));
                next.bottom = Math.min(image.bottom, Math.max(next.top + minSize, next.bottom + dy));
                break;
            default:
                return;
        }
        viewCrop.set(next);
        // Writing the fractions back keeps the new frame in place when the picture later zooms or
        // moves.
        storeFraction();
        invalidate();
        if (cropFinishListener != null) {
            cropFinishListener.onCropUpdated();
        }
    }

    private int hitTest(float x, float y) {
        if (viewCrop.isEmpty()) {
            return NONE;
        }
        // Corners are tested before the inside and in this order, so where corner areas overlap on
        // a small frame the left-top corner wins.
        if (near(x, y, viewCrop.left, viewCrop.top)) {
            return LEFT_TOP;
        }
        if (near(x, y, viewCrop.right, viewCrop.top)) {
            return RIGHT_TOP;
        }
        if (near(x, y, viewCrop.left, viewCrop.bottom)) {
            return LEFT_BOTTOM;
        }
        if (near(x, y, viewCrop.right, viewCrop.bottom)) {
            return RIGHT_BOTTOM;
        }
        return viewCrop.contains(x, y) ? MOVE : NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchRange && Math.abs(y - py) <= touchRange;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
