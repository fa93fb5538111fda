/*
 * Feeds each MotionEvent first to a ScaleGestureDetector (when pinch mode is on) and then, unless
 * a pinch is running, to a GestureDetector. Their callbacks, together with a small state machine
 * (IDLE, DOWN, then one of SEEK, VOLUME, BRIGHTNESS, LONG_PRESS or PINCH), drive the listener. A
 * down records the touch point and enters DOWN; the first scroll picks the gesture from the
 * direction of the drag; up or cancel sends the end callbacks for the current state and returns to
 * IDLE. The width (the screen by default, or from setViewWidth) sets both the tap thirds and the
 * fractions reported for drags. The listener is never null: an empty listener stands in.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a player into player gestures: taps and double taps by screen third,
 * long presses, horizontal drags (seek), vertical drags on the left (brightness) and right
 * (volume) half, flings and pinches. The listener gets the gestures it cares about; every
 * callback has an empty default.
 */
public class GestureOperator {

    /** The gesture being recognised. */
    public enum GestureState {
        IDLE,
        DOWN,
        SEEK,
        VOLUME,
        BRIGHTNESS,
        PINCH,
        LONG_PRESS
    }

    /** Mode bits: which gestures are recognised. */
    public static final int MODE_TAP = 1;
    public static final int MODE_SCROLL = 2;
    public static final int MODE_LONG_PRESS = 4;
    public static final int MODE_PINCH = 8;
    /**
     * MODE_ALL is 15; setMode(0) also selects it.
     */
    public static final int MODE_ALL = MODE_TAP | MODE_SCROLL | MODE_LONG_PRESS | MODE_PINCH;

    /** The player gestures. */
    public interface GestureListener {
        default void onDown(MotionEvent event) {
        }

        default void onUp(MotionEvent event) {
        }

        default void onTouchCancel(MotionEvent event) {
        }

        default void onStateChanged(GestureState oldState, GestureState newState) {
        }

        default void onTap() {
        }

        default void onSingleTap(MotionEvent event) {
        }

        default void onSingleTapEvent(MotionEvent event) {
        }

        default void onLeftTap() {
        }

        default void onRightTap() {
        }

        default void onCenterTap() {
        }

        default void onDoubleTap() {
        }

        default void onLeftDoubleTap() {
        }

        default void onRightDoubleTap() {
        }

        default void onLongPress() {
        }

        default void onLongPressStart() {
        }

        default void onLongPressEnd() {
        }

        default void onLeftLongPress() {
        }

        default void onRightLongPress() {
        }

        default void onLeftSeek() {
        }

        default void onRightSeek() {
        }

        default void onCenterSeek() {
        }

        /**
         * positionMs is the size of the seek in ms, always 0 or more; the side is given by the
         * method.
         */
        default void onLeftSeek(int positionMs) {
        }

        default void onRightSeek(int positionMs) {
        }

        default void onSeekStart() {
        }

        /**
         * value is the whole drag since the down as a part of the width (negative to the left),
         * not the step since the last call.
         */
        default void onSeek(float value) {
        }

        default void onSeekEnd() {
        }

        default void onProgressChange(float percent, float x, float y, int mode, float dx, float dy) {
        }

        default void onVolumeStart() {
        }

        /**
         * value is the upward drag since the down in percent of the width, not of the height.
         */
        default void onVolumeChanged(int value) {
        }

        default void onBrightnessStart() {
        }

        default void onBrightnessEnd() {
        }

        default void onVerticalSwipe(int value) {
        }

        default void onScroll(float distance) {
        }

        default void onScroll(float distanceX, float distanceY) {
        }

        default void onScrollEnd() {
        }

        default void onScrollCancel() {
        }

        default void onDrag(float x, float y, float velocityX, float velocityY) {
        }

        default void onFling() {
        }

        default void onLeftFling() {
        }

        default void onRightFling() {
        }

        default void onLeftSwipe(MotionEvent event) {
        }

        default void onRightSwipe(MotionEvent event) {
        }

        default void onScaleStart() {
        }

        default void onPinchStart() {
        }

        default void onPinchUpdate(float scale, float panX, float panY, int angle, float pivotX, float pivotY) {
        }

        default void onPinchEnd() {
        }

        default void onGestureEndEvent() {
        }

        default void onGestureEnd() {
        }

        default void onTap(MotionEvent event) {
        }

        default void onCenterDoubleTap() {
        }

        default void onVerticalScroll(float distanceX, float distanceY) {
        }

        /** A horizontal drag: the move, the part of the width, the mode and the point. */
        default void onHorizontalScroll(float distanceX, float distanceY, float percent, int mode, float x, float y) {
        }

        default void onMultiTouchMove(float focusX, float focusY, float spanX, float spanY) {
        }

        /** The touch area changed its size. */
        default void onSizeChanged() {
        }
    }

    /**
     * A drag across the full width means 90 s. For example, dx = 270 px on a 1080 px width gives
     * 0.25, and 0.25 of 90,000 is 22,500 ms, so onRightSeek(22500) is called.
     */
    private static final float SEEK_MS_PER_WIDTH = 90_000f;

    private final GestureDetector detector;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * The empty default lets every callback be called without a null check.
     */
    private GestureListener listener = new GestureListener() {
    };
    private GestureState state = GestureState.IDLE;
    private int mode = MODE_ALL;
    /**
     * A pending long press is dropped once the finger moves more than this many px from the down
     * point; it starts at the system touch slop.
     */
    private int longPressThresholdPx;
    private float minScale = 1f;
    private float maxScale = 3f;
    private float scaleStep = 0.1f;
    /**
     * scale is the clamped, stepped value that is reported; rawScale keeps the unrounded product
     * so that small pinch factors are not lost to rounding between events.
     */
    private float scale = 1f;
    private float rawScale = 1f;
    private float downX;
    private float downY;
    /**
     * Kept at 1 or more because it is used as a divisor.
     */
    private int width = 1;

    public GestureOperator(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        width = Math.max(1, context.getResources().getDisplayMetrics().widthPixels);
        longPressThresholdPx = touchSlop;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if ((mode & MODE_TAP) == 0) {
                    return false;
                }
                listener.onTap();
                listener.onTap(e);
                listener.onSingleTap(e);
                listener.onSingleTapEvent(e);
                // With a 1080 px width, x below 360 is the left third, x above 720 is the right
                // third, and anything in between is the centre.
                int third = thirdOf(e.getX());
                if (third < 0) {
                    listener.onLeftTap();
                } else if (third > 0) {
                    listener.onRightTap();
                } else {
                    listener.onCenterTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if ((mode & MODE_TAP) == 0) {
                    return false;
                }
                listener.onDoubleTap();
                int third = thirdOf(e.getX());
                if (third < 0) {
                    listener.onLeftDoubleTap();
                    listener.onLeftSeek();
                } else if (third > 0) {
                    listener.onRightDoubleTap();
                    listener.onRightSeek();
                } else {
                    listener.onCenterDoubleTap();
                    listener.onCenterSeek();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press counts only while still in DOWN, so it never starts once a seek,
                // volume, brightness or pinch gesture has begun, nor after the move check in
                // onTouchEvent turns long press off.
                if ((mode & MODE_LONG_PRESS) == 0 || state != GestureState.DOWN
                        || !GestureOperator.this.detector.isLongpressEnabled()) {
                    return;
                }
                setState(GestureState.LONG_PRESS);
                listener.onLongPress();
                listener.onLongPressStart();
                // Only the left third gives onLeftLongPress; the centre and the right third both
                // give onRightLongPress.
                if (thirdOf(e.getX()) < 0) {
                    listener.onLeftLongPress();
                } else {
                    listener.onRightLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls need a current event; the work is done in handleScroll.
                if ((mode & MODE_SCROLL) == 0 || e2 == null) {
                    return false;
                }
                handleScroll(e2, distanceX, distanceY);
                return true;
            }

            // GestureDetector reports a fling while handling the up, which comes before onUp and
            // the end callbacks. A fling does not change the state.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if ((mode & MODE_SCROLL) == 0) {
                    return false;
                }
                listener.onFling();
                // A side is reported only when horizontal speed is strictly greater; an exactly
                // diagonal or a vertical fling gives neither side. onDrag reports the end point,
                // or (0, 0) without an event.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) {
                        listener.onLeftFling();
                    } else {
                        listener.onRightFling();
                    }
                }
                listener.onDrag(e2 != null ? e2.getX() : 0f, e2 != null ? e2.getY() : 0f, velocityX, velocityY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Entering PINCH stops the GestureDetector from receiving events until the state
                // changes, which happens only at up, cancel or reset.
                if ((mode & MODE_PINCH) == 0) {
                    return false;
                }
                setState(GestureState.PINCH);
                // Each pinch continues from the last reported scale instead of starting again at
                // 1.
                rawScale = scale;
                listener.onScaleStart();
                listener.onPinchStart();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // For example, a scale of 1.0 and a factor of 1.26 give a raw value of 1.26, which
                // is rounded to a step of 0.1 to give about 1.3. The second clamp is needed
                // because rounding can cross a bound that is not a multiple of the step: with max
                // 3.05, a raw 3.05 rounds to 3.1 and is clamped back to 3.05.
                rawScale = Math.max(minScale, Math.min(maxScale, rawScale * d.getScaleFactor()));
                float next = rawScale;
                if (scaleStep > 0) {
                    next = Math.round(next / scaleStep) * scaleStep;
                }
                scale = Math.max(minScale, Math.min(maxScale, next));
                // Pan and angle are not tracked; they are always 0.
                listener.onPinchUpdate(scale, 0f, 0f, 0, d.getFocusX(), d.getFocusY());
                listener.onMultiTouchMove(d.getFocusX(), d.getFocusY(), d.getCurrentSpanX(), d.getCurrentSpanY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                // The state stays PINCH until the last finger lifts, so no other gesture can start
                // in the same touch.
                listener.onPinchEnd();
            }
        });
    }

    /** Same as {@link #setListener(GestureListener)}. */
    public void setGestureListener(GestureListener listener) {
        setListener(listener);
    }

    public void setListener(GestureListener listener) {
        // null installs the empty listener, so later callbacks still need no null check.
        this.listener = listener != null ? listener : new GestureListener() {
        };
    }

    /** Which gestures are recognised; see the MODE_ bits. */
    public void setMode(int mode) {
        // 0 means every gesture; any other value is used as given, and bits outside the four MODE_
        // values have no effect.
        this.mode = mode == 0 ? MODE_ALL : mode;
    }

    /** A move beyond this many px cancels a pending long press. */
    public void setLongPressThreshold(int thresholdPx) {
        // Negative values become 0, so any movement at all cancels a pending long press.
        this.longPressThresholdPx = Math.max(0, thresholdPx);
    }

    /** The pinch scale stays between min and max, in steps of step. */
    public void setScaleRange(float min, float max, float step) {
        this.minScale = min;
        // max is raised to at least min, and the current scale is clamped into the new range at
        // once. A step of 0 or less turns off the rounding in onScale.
        this.maxScale = Math.max(min, max);
        this.scaleStep = step;
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
    }

    public float getScale() {
        return scale;
    }

    public GestureState getState() {
        return state;
    }

    /** Same as {@link #onTouchEvent(MotionEvent)}. */
    public boolean dispatchEvent(MotionEvent event) {
        return onTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getActionMasked();
        // The down is handled before either detector sees it, so onDown and the DOWN state come
        // before any detector callback.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            setState(GestureState.DOWN);
            listener.onDown(event);
        }
        // The scale detector sees each event first, so a second finger switches to PINCH before
        // the GestureDetector handles that event.
        if ((mode & MODE_PINCH) != 0) {
            scaleDetector.onTouchEvent(event);
        }
        if (state != GestureState.PINCH) {
            detector.onTouchEvent(event);
        }
        // Measured as a straight line from the down point. With a threshold of 24 px, a move of
        // (20, 20) is about 28.3 px, which turns the long press off for the rest of the touch.
        if (action == MotionEvent.ACTION_MOVE && state == GestureState.DOWN
                && Math.hypot(event.getX() - downX, event.getY() - downY) > longPressThresholdPx) {
            // Moving too far is no long press any more.
            detector.setIsLongpressEnabled(false);
        }
        // Only the last finger's ACTION_UP ends the gesture; a second finger lifting (pointer up)
        // does not. onUp and onTouchCancel come before the end callbacks.
        if (action == MotionEvent.ACTION_UP) {
            listener.onUp(event);
            finishGesture();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            listener.onTouchCancel(event);
            listener.onScrollCancel();
            finishGesture();
        }
        // Every non-null event is claimed so that the owning view keeps receiving the whole touch
        // stream.
        return true;
    }

    /** The width of the touch area, in px, for the thirds and the seek distance (default: screen). */
    public void setViewWidth(int width) {
        int newWidth = Math.max(1, width);
        // A width of 0 or less is treated as 1; onSizeChanged fires only when the clamped width
        // actually changes.
        if (newWidth != this.width) {
            this.width = newWidth;
            listener.onSizeChanged();
        }
    }

    /** Drops the listener and the gesture in progress. */
    public void release() {
        // Reset runs while the old listener is still set, so it hears the change to IDLE before
        // the empty listener replaces it.
        reset();
        setListener(null);
    }

    /** Forgets the current gesture. */
    public void reset() {
        // Unlike finishGesture, no end callbacks are sent, and a long press turned off by movement
        // is turned back on.
        detector.setIsLongpressEnabled(true);
        setState(GestureState.IDLE);
    }

    /**
     * Returns -1 for the left third, 1 for the right third and 0 for the middle. A point exactly
     * on the left boundary counts as the centre, and a point exactly on the right boundary also
     * counts as the centre.
     */
    private int thirdOf(float x) {
        if (x < width / 3f) {
            return -1;
        }
        return x > width * 2f / 3f ? 1 : 0;
    }

    private void handleScroll(MotionEvent e2, float distanceX, float distanceY) {
        // Displacements are taken from the down point, not from the previous move.
        float dx = e2.getX() - downX;
        float dy = e2.getY() - downY;
        // The gesture is chosen once, on the first scroll after the down, by the total
        // displacement so far. A tie goes to vertical. For a vertical drag the down point picks
        // the side by halves, not thirds: the left half controls brightness and the right half
        // controls volume.
        if (state == GestureState.DOWN) {
            if (Math.abs(dx) > Math.abs(dy)) {
                setState(GestureState.SEEK);
                listener.onSeekStart();
            } else if (downX < width / 2f) {
                setState(GestureState.BRIGHTNESS);
                listener.onBrightnessStart();
            } else {
                setState(GestureState.VOLUME);
                listener.onVolumeStart();
            }
        }
        // Sent for every scroll whatever the state; the per-gesture callbacks follow.
        listener.onScroll(distanceX, distanceY);
        switch (state) {
            case SEEK: {
                // The fraction is of the whole drag since the down, so it can go past 1 or below
                // -1 only if the finger leaves the width.
                float percent = dx / width;
                listener.onSeek(percent);
                listener.onScroll(dx);
                listener.onProgressChange(percent, e2.getX(), e2.getY(), 0, dx, dy);
                listener.onHorizontalScroll(distanceX, distanceY, percent, 0, e2.getX(), e2.getY());
                int positionMs = (int) (percent * SEEK_MS_PER_WIDTH);
                // A zero drag counts as a right seek of 0 ms.
                if (positionMs < 0) {
                    listener.onLeftSeek(-positionMs);
                    listener.onLeftSwipe(e2);
                } else {
                    listener.onRightSeek(positionMs);
                    listener.onRightSwipe(e2);
                }
                break;
            }
            case VOLUME:
            case BRIGHTNESS: {
                listener.onVerticalScroll(distanceX, distanceY);
                // Upward drags give positive values. For example, with a 1080 px width, moving 216
                // px up gives dy = -216 and a value of 20. The value can exceed 100 when the
                // height is greater than the width.
                int value = Math.round(-dy * 100f / Math.max(1, width));
                listener.onVerticalSwipe(value);
                if (state == GestureState.VOLUME) {
                    listener.onVolumeChanged(value);
                }
                // The mode argument is 0 for a seek, 1 for volume and 2 for brightness.
                listener.onProgressChange(-dy / width, e2.getX(), e2.getY(), state == GestureState.VOLUME ? 1 : 2, dx, dy);
                break;
            }
            default:
                break;
        }
    }

    private void finishGesture() {
        // Volume ends with onScrollEnd only. DOWN, IDLE and PINCH get no state-specific end
        // callback; a pinch has already sent onPinchEnd.
        switch (state) {
            case LONG_PRESS:
                listener.onLongPressEnd();
                break;
            case SEEK:
                listener.onSeekEnd();
                listener.onScrollEnd();
                break;
            case BRIGHTNESS:
                listener.onBrightnessEnd();
                listener.onScrollEnd();
                break;
            case VOLUME:
                listener.onScrollEnd();
                break;
            default:
                break;
        }
        listener.onGestureEndEvent();
        listener.onGestureEnd();
        // Long press is re-enabled so that the next touch can be a long press again.
        detector.setIsLongpressEnabled(true);
        setState(GestureState.IDLE);
    }

    private void setState(GestureState newState) {
        // onStateChanged fires only on a real change, so repeated IDLE or DOWN settings are not
        // reported.
        if (state != newState) {
            GestureState old = state;
            state = newState;
            listener.onStateChanged(old, newState);
        }
    }
}
