/*
 * A FrameLayout that feeds touches to a GestureOperator and translates the operator's callbacks
 * into GestureConfig.GestureListener calls, on top of a hidden text hint at the top centre. A down
 * that lands on a visible clickable view of a sibling below this layer is refused, so the whole
 * touch goes to that control. gestureStarted is true from the operator's onDown until its
 * onGestureEndEvent, which lets reset report onGestureStopped only while a gesture is under way.
 * onSizeChanged passes the layer width to the operator, so the tap thirds and the seek fraction
 * are measured against this layer rather than the screen.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import message.MessageDispatcher;

/**
 * The touch layer of the player: it recognises the gestures and reports them to its listener,
 * and shows the long-press fast-forward hint.
 */
public class GestureOperaterLayer extends FrameLayout {

    /**
     * Created here and owned by this layer; its mode is left at the operator default, which
     * recognises every gesture.
     */
    private final GestureOperator operator;
    private final TextView speedForwardView;
    private GestureConfig.GestureListener gestureListener;
    private MessageDispatcher observer;
    /**
     * True between the operator's onDown and onGestureEndEvent; reset clears it without an end
     * event.
     */
    private boolean gestureStarted;
    /** How far the drag had gone at its last step, as a part of the width. */
    private float seekDone;

    public GestureOperaterLayer(Context context) {
        super(context);
        operator = new GestureOperator(context);
        operator.setListener(new GestureOperator.GestureListener() {
            @Override
            public void onDown(MotionEvent event) {
                gestureStarted = true;
                // Cleared on each down so the first seek step is measured from the start of the
                // new drag.
                seekDone = 0f;
                if (gestureListener != null) {
                    gestureListener.onGestureBegin();
                }
            }

            @Override
            public void onTap() {
                if (gestureListener != null) {
                    gestureListener.onSingleTap();
                }
            }

            @Override
            public void onSeek(float value) {
                // The operator gives the whole drag so far; the listener adds up the steps.
                float step = value - seekDone;
                // For example, totals of 0.10 and then 0.25 give steps of 0.10 and 0.15, and
                // dragging back to 0.20 gives a step of -0.05.
                seekDone = value;
                if (gestureListener != null) {
                    gestureListener.onHorizontalSeek(step);
                }
            }

            @Override
            public void onLeftFling() {
                if (gestureListener != null) {
                    gestureListener.onLeftSwipe();
                }
            }

            @Override
            public void onRightFling() {
                if (gestureListener != null) {
                    gestureListener.onRightSwipe();
                }
            }

            @Override
            public void onScroll(float distanceX, float distanceY) {
                if (gestureListener != null) {
                    gestureListener.onScrollUpdate(distanceX, distanceY);
                }
            }

            @Override
            public void onPinchUpdate(float scale, float panX, float panY, int angle, float pivotX, float pivotY) {
                if (gestureListener != null) {
                    // The operator's int angle becomes the rotate argument and its pan becomes the
                    // translation; the pivot is dropped. The operator as written always passes 0
                    // for pan and angle, so only the scale varies.
                    gestureListener.onTransformChanged(scale, angle, panX, panY);
                }
            }

            @Override
            public void onLongPressStart() {
                if (gestureListener != null) {
                    gestureListener.onLongPressStart();
                }
            }

            @Override
            public void onLongPressEnd() {
                // The hint is hidden before the listener hears the end. Nothing in this layer
                // shows it; callers use showSpeedForward.
                hideSpeedForward();
                if (gestureListener != null) {
                    gestureListener.onLongPressEnd();
                }
            }

            @Override
            public void onUp(MotionEvent event) {
                // The operator calls onUp before its end callbacks, so the listener gets
                // onGestureUp before onGestureFinished.
                if (gestureListener != null) {
                    gestureListener.onGestureUp(event);
                }
            }

            @Override
            public void onTouchCancel(MotionEvent event) {
                // On cancel the operator then also ends the gesture, so onGestureCancelled is
                // followed by onGestureFinished.
                if (gestureListener != null) {
                    gestureListener.onGestureCancelled();
                }
            }

            @Override
            public void onGestureEndEvent() {
                // Cleared before the listener runs, so a reset called from onGestureFinished sends
                // no extra onGestureStopped.
                gestureStarted = false;
                if (gestureListener != null) {
                    gestureListener.onGestureFinished();
                }
            }
        });

        speedForwardView = new TextView(context);
        speedForwardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        speedForwardView.setTextColor(0xFFFFFFFF);
        speedForwardView.setVisibility(View.GONE);
        // Added as the only child, pinned to the top centre and sized to its text.
        addView(speedForwardView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setGestureListener(GestureConfig.GestureListener listener) {
        this.gestureListener = listener;
    }

    /** Where the layer's messages go. */
    public void setObserver(MessageDispatcher observer) {
        this.observer = observer;
    }

    public MessageDispatcher getObserver() {
        return observer;
    }

    public void showSpeedForward() {
        speedForwardView.setVisibility(View.VISIBLE);
    }

    public void hideSpeedForward() {
        speedForwardView.setVisibility(View.GONE);
    }

    public void setSpeedForwardInfo(String info) {
        speedForwardView.setText(info);
    }

    /** Stops the gesture in progress and hides the hint. */
    public void reset() {
        // onGestureStopped goes out only mid-gesture. The operator's reset returns it to IDLE
        // without end callbacks, so onGestureFinished is not sent for a gesture stopped this way.
        if (gestureStarted && gestureListener != null) {
            gestureListener.onGestureStopped();
        }
        gestureStarted = false;
        operator.reset();
        hideSpeedForward();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The operator keeps at least 1 px and tells its own listener only when the width really
        // changes.
        operator.setViewWidth(w);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that starts on a control of the layers under this one (the player's bars) is the
        // control's: the layer lets it through to them.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnControlBelow(event.getRawX(), event.getRawY())) {
            // Returning false for the down means this view receives no further events of that
            // touch, so the parent hands the whole touch to the views below.
            return false;
        }
        // The operator returns true for every non-null event, so once it takes the down this layer
        // keeps the rest of the touch.
        return operator.onTouchEvent(event);
    }

    private boolean isOnControlBelow(float x, float y) {
        if (!(getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) getParent();
        // Siblings with lower indices are drawn under this layer; they are checked from the
        // nearest one downward. If this layer is not among the parent's children, indexOfChild
        // gives -1 and nothing is checked.
        for (int i = parent.indexOfChild(this) - 1; i >= 0; i--) {
            if (isControlAt(parent.getChildAt(i), x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * x and y are raw screen coordinates, compared with each view's on-screen location, so both
     * are in screen px. A hit needs a visible view containing the point that is clickable itself
     * or has such a descendant; an invisible or gone view hides its whole subtree.
     */
    private static boolean isControlAt(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The left and top edges count as inside, the right and bottom edges as outside.
        if (x < location[0] || y < location[1] || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return false;
        }
        if (view.isClickable()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked from the topmost drawn down, although any clickable hit is
            // enough.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (isControlAt(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
