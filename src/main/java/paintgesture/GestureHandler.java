package paintgesture;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import paintcore.PaintCallback;
import touch.TouchPointSource;

/**
 * The touch gestures of the painting view. With painting on, one finger paints a stroke (kept in
 * bitmap pixels, so it stays on the picture at any zoom); with it off, one finger pans a zoomed
 * picture. Two fingers always zoom and pan, and drop a stroke that was being painted. A touch
 * that neither moved nor painted is a tap. The last touch point (view pixels) is what the
 * magnifier centres on.
 */
public class GestureHandler implements TouchPointSource {

    /** What the painting view hears from the gestures. */
    public interface GestureListener {
        /** A stroke started (true) or ended (false). */
        void onPaintingStateChanged(boolean painting);

        /** The stroke being painted grew; the path is in bitmap pixels. */
        void onPathChanged(Path path);

        /** A stroke was finished; the path is in bitmap pixels. */
        void addPath(Path path);

        /**
         * The view must redraw: after a zoom or pan (canLoadCurrentBitmap, no event), or while
         * painting, with the touch (resetPosition on the first move of a stroke).
         */
        void updateGlassLayout(boolean canLoadCurrentBitmap, boolean resetPosition, @Nullable MotionEvent e);

        /** A tap at the bitmap point. */
        void onSingleTap(float x, float y);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final PaintCallback callback;
    private final int touchSlop;
    private GestureListener listener;
    private MatrixBean matrixBean = new MatrixBean();
    private boolean paintEnable = true;

    private float touchX;
    private float touchY;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean multiTouch;
    private boolean painting;
    private Path path;
    private float lastSpan;
    private float lastFocusX;
    private float lastFocusY;

    public GestureHandler(Context context, PaintCallback callback) {
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setMatrixBean(MatrixBean matrixBean) {
        this.matrixBean = matrixBean;
    }

    /** Whether one finger paints (true) or pans (false). */
    public void setPaintEnable(boolean paintEnable) {
        this.paintEnable = paintEnable;
    }

    @Override
    public float getTouchX() {
        return touchX;
    }

    @Override
    public float getTouchY() {
        return touchY;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = downX = event.getX();
                touchY = downY = event.getY();
                moved = false;
                multiTouch = false;
                painting = false;
                path = null;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                cancelStroke();
                startPinch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    pinch(event);
                } else if (!multiTouch) {
                    moveOneFinger(event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() - 1 >= 2) {
                    int up = event.getActionIndex();
                    int a = up == 0 ? 1 : 0;
                    int b = up <= 1 ? 2 : 1;
                    lastSpan = (float) Math.hypot(event.getX(a) - event.getX(b), event.getY(a) - event.getY(b));
                    lastFocusX = (event.getX(a) + event.getX(b)) / 2f;
                    lastFocusY = (event.getY(a) + event.getY(b)) / 2f;
                }
                return true;
            case MotionEvent.ACTION_UP:
                touchX = event.getX();
                touchY = event.getY();
                if (painting) {
                    finishStroke();
                } else if (!moved && !multiTouch && listener != null) {
                    listener.onSingleTap(matrixBean.invertX(touchX), matrixBean.invertY(touchY));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke();
                return true;
            default:
                return false;
        }
    }

    private void moveOneFinger(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
            return;
        }
        boolean firstMove = !moved;
        moved = true;
        if (paintEnable) {
            if (firstMove) {
                path = new Path();
                path.moveTo(matrixBean.invertX(downX), matrixBean.invertY(downY));
                painting = true;
                if (listener != null) {
                    listener.onPaintingStateChanged(true);
                }
            }
            touchX = x;
            touchY = y;
            if (path != null) {
                path.lineTo(matrixBean.invertX(x), matrixBean.invertY(y));
                if (listener != null) {
                    listener.onPathChanged(path);
                    listener.updateGlassLayout(false, firstMove, event);
                }
            }
        } else {
            matrixBean.offsetX += x - touchX;
            matrixBean.offsetY += y - touchY;
            touchX = x;
            touchY = y;
            clampOffsets();
            if (listener != null) {
                listener.updateGlassLayout(true, false, null);
            }
        }
    }

    private void startPinch(MotionEvent event) {
        lastSpan = span(event);
        lastFocusX = focusX(event);
        lastFocusY = focusY(event);
    }

    private void pinch(MotionEvent event) {
        float span = span(event);
        float fx = focusX(event);
        float fy = focusY(event);
        if (lastSpan > 0 && span > 0) {
            matrixBean.zoomAround(span / lastSpan, fx, fy, MIN_SCALE, MAX_SCALE);
        }
        matrixBean.offsetX += fx - lastFocusX;
        matrixBean.offsetY += fy - lastFocusY;
        clampOffsets();
        lastSpan = span;
        lastFocusX = fx;
        lastFocusY = fy;
        touchX = fx;
        touchY = fy;
        if (listener != null) {
            listener.updateGlassLayout(true, false, null);
        }
    }

    /** Keeps the zoomed picture over the whole area the fitted picture takes. */
    private void clampOffsets() {
        float scale = matrixBean.scale;
        float left = matrixBean.baseX;
        float right = left + callback.getCenterWidth();
        float top = matrixBean.baseY;
        float bottom = top + callback.getCenterHeight();
        matrixBean.offsetX = Math.max(right - right * scale, Math.min(left - left * scale, matrixBean.offsetX));
        matrixBean.offsetY = Math.max(bottom - bottom * scale, Math.min(top - top * scale, matrixBean.offsetY));
    }

    private void finishStroke() {
        Path finished = path;
        painting = false;
        path = null;
        if (listener != null) {
            if (finished != null) {
                listener.addPath(finished);
            }
            listener.onPaintingStateChanged(false);
        }
    }

    private void cancelStroke() {
        if (painting) {
            painting = false;
            path = null;
            if (listener != null) {
                listener.onPaintingStateChanged(false);
            }
        }
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float focusX(MotionEvent event) {
        return event.getPointerCount() < 2 ? event.getX() : (event.getX(0) + event.getX(1)) / 2f;
    }

    private static float focusY(MotionEvent event) {
        return event.getPointerCount() < 2 ? event.getY() : (event.getY(0) + event.getY(1)) / 2f;
    }
}
