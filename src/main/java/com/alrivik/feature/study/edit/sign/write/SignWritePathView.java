package com.alrivik.feature.study.edit.sign.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The pad a signature is written on with a finger. The strokes are kept as paths; the written
 * signature is taken out as a bitmap cut to the strokes' bounds, on a transparent background.
 */
public class SignWritePathView extends View {

    /** Told as the user writes; each method does nothing unless overridden. */
    public interface PathListener {
        /** A stroke started. */
        default void onPathStart() {
        }

        /** The pad went from empty to written, or back. */
        default void onPathStateChanged(boolean hasPath) {
        }
    }

    private static final float TOUCH_TOLERANCE = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private float lastX;
    private float lastY;
    private boolean hasPath;
    @Nullable
    private PathListener pathListener;

    public SignWritePathView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 4f);
    }

    public void setPathListener(@Nullable PathListener listener) {
        this.pathListener = listener;
    }


    public boolean hasPath() {
        return hasPath;
    }

    /** Wipes the pad. */
    public void clear() {
        path.reset();
        setHasPath(false);
        invalidate();
    }

    private void setHasPath(boolean value) {
        if (hasPath != value) {
            hasPath = value;
            if (pathListener != null) {
                pathListener.onPathStateChanged(value);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // A dot is a stroke too.
                path.lineTo(x + 0.1f, y + 0.1f);
                lastX = x;
                lastY = y;
                if (pathListener != null) {
                    pathListener.onPathStart();
                }
                setHasPath(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE) {
                    path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * The written signature cut to its strokes (with half a stroke's margin), or null when the
     * pad is empty.
     */
    @Nullable
    public Bitmap getSignatureBitmap() {
        if (!hasPath) {
            return null;
        }
        path.computeBounds(bounds, true);
        float margin = paint.getStrokeWidth();
        int width = Math.max(1, (int) Math.ceil(bounds.width() + margin * 2));
        int height = Math.max(1, (int) Math.ceil(bounds.height() + margin * 2));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(margin - bounds.left, margin - bounds.top);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * The bitmap scaled to fit within maxWidth by maxHeight, keeping its aspect ratio; a bitmap
     * that fits already is returned as it is.
     */
    @NonNull
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, float maxWidth, float maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / width, maxHeight / height);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
