package com.alrivik.popwebview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Turns vertical drags on a PopWebViewLayer into moves of its content between the three states
 * (0 lowest / closed, 1 middle, 2 highest / open) and tells the registered listeners about them.
 */
public class PopWebViewTouchHandler {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_MIDDLE = 1;
    public static final int STATE_OPEN = 2;

    /** One of the three states of a pop layer. */
    @IntDef({STATE_CLOSED, STATE_MIDDLE, STATE_OPEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThresholdState {
    }

    /** A pointer of the gesture, with the state the layer is in (or heads for). */
    public static class TouchPoint {
        public int id;
        public float x;
        public float y;
        @ThresholdState
        public int state;

        public TouchPoint(int id, float x, float y, int state) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.state = state;
        }

        public int getId() {
            return id;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @ThresholdState
        public int getState() {
            return state;
        }
    }

    /**
     * What a layer reports while its content is dragged, flung or moved. Each listener overrides
     * the callbacks it needs.
     */
    public interface TouchListener {
        /** A gesture on the layer began. */
        default void onTouchStart(TouchPoint[] points, float density, int identityHash, int backgroundColor, boolean isStatusAlphaEnabled) {
        }

        /** The content follows the finger; moveY is the step in pixels, region the state nearest to it. */
        default void onTouchMove(TouchPoint[] points, float moveY, int region, int direction, boolean isSlide) {
        }

        default void onTouchMove(TouchPoint[] points, float density, int identityHash) {
        }

        default void onTouchMoved(TouchPoint[] points, float totalDistance, int action, int actionIndex, boolean cancelled) {
        }

        /** The gesture ended; state is where the layer goes. */
        default void onTouchEnd(TouchPoint[] points, int state) {
        }

        default void onDragEnd(TouchPoint[] points, @ThresholdState int state) {
        }

        /** The state nearest to the content changed while it moved. */
        default void onRegionChanged(TouchPoint[] points, float position, int region) {
        }

        default void onTouchStateChanged(TouchPoint[] points, float ratio, int state) {
        }

        /** The layer came to rest in a state; offset is the content's top in pixels. */
        default void onLayerMoved(TouchPoint[] points, float offset, @ThresholdState int state) {
        }

        /** An animated move between two states; rate runs from 0 to 1. */
        default void onSlide(TouchPoint[] points, float rate, @ThresholdState int fromState, @ThresholdState int toState, boolean isReleaseSlide) {
        }

        /** A released gesture: velocity in pixels per second, points[index] holds the target state. */
        default void onTouchScroll(TouchPoint[] points, float velocity, int index) {
        }

        /** A pointer went down or up; index is its place in points. */
        default void onPointerChanged(TouchPoint[] points, int index) {
        }
    }

    private final PopWebViewLayer layer;
    private final PopWebViewLayer.TouchHandlerRegistry registry = new PopWebViewLayer.TouchHandlerRegistry();
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;

    private boolean autoSnap;
    private float snapDistance;
    private float touchOffset;

    private boolean dragging;
    private float downY;
    private float lastY;
    private float downTranslation;
    private int lastRegion = -1;

    public PopWebViewTouchHandler(PopWebViewLayer layer) {
        this.layer = layer;
        ViewConfiguration configuration = ViewConfiguration.get(layer.getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public PopWebViewLayer.TouchHandlerRegistry getRegistry() {
        return registry;
    }

    /** With auto snap, a drag longer than the snap distance goes on to the next state in its direction. */
    public void setAutoSnap(boolean autoSnap) {
        this.autoSnap = autoSnap;
    }

    public void setSnapDistance(float snapDistance) {
        this.snapDistance = snapDistance;
    }

    /** Only touches within this many pixels below the content's top start a drag; 0 or less: anywhere. */
    public void setTouchOffset(float touchOffset) {
        this.touchOffset = touchOffset;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Whether a gesture starting at y (layer coordinates) may drag the content. */
    boolean acceptsDown(float y) {
        float top = layer.contentHitTop();
        if (y < top) {
            return false;
        }
        return touchOffset <= 0 || y <= top + touchOffset;
    }

    /** Called on ACTION_DOWN, before the layer knows whether the gesture will become a drag. */
    void onDown(MotionEvent event) {
        dragging = false;
        downY = event.getY();
        lastY = downY;
        downTranslation = layer.getContentTop();
        if (velocityTracker != null) {
            velocityTracker.clear();
        } else {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        registry.dispatchTouchStart(points(event, layer.getState()), layer.getResources().getDisplayMetrics().density,
                System.identityHashCode(layer), 0, false);
    }

    /** Whether a move has gone far enough vertically to start dragging. */
    boolean shouldStartDrag(MotionEvent event, float downX) {
        float dy = event.getY() - downY;
        float dx = event.getX() - downX;
        return Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx);
    }

    void startDrag(MotionEvent event) {
        dragging = true;
        lastY = event.getY();
        downTranslation = layer.getContentTop();
        downY = lastY;
        layer.cancelAnimation();
    }

    /** Handles a touch event of a drag that has started; returns whether it was taken. */
    boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    return false;
                }
                float y = event.getY();
                float step = y - lastY;
                lastY = y;
                float target = layer.clampTop(downTranslation + (y - downY));
                layer.moveContentTo(target);
                int region = layer.nearestState(target);
                TouchPoint[] points = points(event, region);
                registry.dispatchMove(points, step, region, step < 0 ? 1 : -1, y - downY, action, event.getActionIndex(),
                        layer.getResources().getDisplayMetrics().density, System.identityHashCode(layer));
                if (region != lastRegion) {
                    lastRegion = region;
                    registry.dispatchRegionChanged(points, target, layer.ratioOf(target), region);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (action == MotionEvent.ACTION_POINTER_UP && dragging && event.getActionIndex() == 0) {
                    float nextY = event.getY(1);
                    downY += nextY - lastY;
                    lastY = nextY;
                }
                registry.dispatchPointerChanged(points(event, layer.getState()), event.getActionIndex());
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragging = dragging;
                dragging = false;
                if (!wasDragging) {
                    return false;
                }
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                int target = targetStateOnRelease(velocity, event.getY() - downY);
                TouchPoint[] points = points(event, target);
                registry.dispatchEnd(points, target);
                registry.dispatchScroll(points, velocity, 0);
                layer.moveToState(target, true, true, null);
                return true;
            }
            default:
                return dragging;
        }
    }

    /** Ends the gesture that a content reported as finished (for example after it handled the touches itself). */
    public void onTouchEnd() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (dragging) {
            dragging = false;
            int target = layer.nearestState(layer.getContentTop());
            TouchPoint[] points = new TouchPoint[]{new TouchPoint(0, 0, lastY, target)};
            registry.dispatchEnd(points, target);
            layer.moveToState(target, true, true, null);
        }
    }

    private int targetStateOnRelease(float velocity, float distance) {
        int current = layer.getState();
        int direction = 0;
        if (Math.abs(velocity) > minFlingVelocity * 4) {
            direction = velocity < 0 ? 1 : -1;
        } else if (autoSnap && snapDistance > 0 && Math.abs(distance) >= snapDistance) {
            direction = distance < 0 ? 1 : -1;
        }
        if (direction != 0) {
            return layer.nextState(layer.nearestState(layer.getContentTop()), current, direction);
        }
        return layer.nearestState(layer.getContentTop());
    }

    private static TouchPoint[] points(MotionEvent event, int state) {
        int count = event.getPointerCount();
        TouchPoint[] points = new TouchPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new TouchPoint(event.getPointerId(i), event.getX(i), event.getY(i), state);
        }
        return points;
    }

    /**
     * Moves the content of the handler's layer by dy pixels, kept between minOffset and maxOffset
     * (tops in pixels). Returns the new top, or Integer.MIN_VALUE when the fling must stop: no
     * handler, disabled, or a bound reached.
     */
    public static int scrollByFling(PopWebViewTouchHandler handler, boolean enabled, int minOffset, int maxOffset, int dy) {
        if (handler == null || !enabled) {
            return Integer.MIN_VALUE;
        }
        PopWebViewLayer layer = handler.layer;
        float top = layer.getContentTop();
        float target = top + dy;
        boolean reachedBound = false;
        if (target <= minOffset) {
            target = minOffset;
            reachedBound = true;
        } else if (target >= maxOffset) {
            target = maxOffset;
            reachedBound = true;
        }
        layer.moveContentTo(target);
        if (reachedBound) {
            int state = layer.nearestState(target);
            layer.settle(state);
            return Integer.MIN_VALUE;
        }
        return (int) target;
    }
}
