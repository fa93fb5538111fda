/*
 * Turns raw touch events on an image into pinch scaling, dragging and flinging. onTouch passes
 * each event first to a ScaleGestureDetector, whose listener forwards the scale factor, the focus
 * point and the focus shift since the last callback. The event then goes to handleTouchEvent,
 * which follows one active pointer and starts a drag once movement passes the touch slop. While
 * dragging it moves the attacher's suppMatrix and decides whether the parent view may intercept.
 * On lift it can post a fling. The listener must be an AttacherGestureListener, because the code
 * casts it and reads attacher state through its this$0 field. Pointer, position and velocity
 * fields carry over from one event to the next within a gesture.
 */
package com.norveza.platform.widgets.quark.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

class TouchGestureHandler {

    /**
     * The listener we're notifying about the changes.
     */
    private ScaleDragListener listener;
    /**
     * Last known position of the active pointer.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * The distance a pointer has to move before the gesture counts as a drag.
     */
    private final float touchSlop;
    /**
     * Fling threshold in pixels per second, scaled for the display. ACTION_UP compares it with the
     * larger of the absolute x and y velocities.
     */
    private final float minimumFlingVelocity;

    /**
     * Currently moving around.
     */
    private boolean isDragging;

    /**
     * The pointer that is tracked, and its index in the last event.
     */
    private int activePointerId = -1;
    /**
     * Recomputed at the end of every event and read by the next one. It can be -1 when the pointer
     * is missing, which is why each getX/getY call below falls back to the first pointer.
     */
    private int activePointerIndex = 0;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Obtained on ACTION_DOWN, and recycled and set to null on ACTION_UP or ACTION_CANCEL, so it
     * is null between gestures.
     */
    private VelocityTracker velocityTracker;

    TouchGestureHandler(Context context, ScaleDragListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            // Focus point at the previous scale callback, used to report how far the focus moved
            // between callbacks.
            private float mLastFocusX = 0;
            private float mLastFocusY = 0;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Returning false tells the detector the event was not handled, so it keeps
                // building on the last good span and no bad factor reaches the listener.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                // Example: the focus moves from (100, 200) to (110, 195), so the listener gets a
                // focus shift of 10 and -5. A negative factor is skipped but still reported as
                // handled.
                if (scaleFactor >= 0) {
                    ((AttacherGestureListener) TouchGestureHandler.this.listener).onScale(scaleFactor,
                            detector.getFocusX(), detector.getFocusY(),
                            detector.getFocusX() - mLastFocusX,
                            detector.getFocusY() - mLastFocusY);
                    mLastFocusX = detector.getFocusX();
                    mLastFocusY = detector.getFocusY();
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Reset at the start of each pinch so the first shift is measured from where this
                // pinch began, not from where the last one ended.
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * Keeps all single-pointer state between events. It always returns true.
     */
    private boolean handleTouchEvent(MotionEvent ev) {

        ScaleDragListener listener = this.listener;
        int action = ev.getAction();
        int pointerIndex;

        // Masking removes the pointer index bits, so ACTION_POINTER_UP matches whichever pointer
        // lifted.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The first pointer becomes the active one. activePointerIndex still holds the
                // value from the end of the previous event, so the fallback below can apply.
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                try {
                    lastTouchX = ev.getX(activePointerIndex);
                } catch (Exception e) {
                    lastTouchX = ev.getX();
                }
                try {
                    lastTouchY = ev.getY(activePointerIndex);
                } catch (Exception e) {
                    lastTouchY = ev.getY();
                }
                // This is a new sequence, so drag shouldn't be active.
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Find the index of the active pointer and fetch its position
                float x;
                try {
                    x = ev.getX(activePointerIndex);
                } catch (Exception e) {
                    x = ev.getX();
                }
                float y;
                try {
                    y = ev.getY(activePointerIndex);
                } catch (Exception e) {
                    y = ev.getY();
                }
                // lastTouchX/Y only move once dragging starts, so before that dx and dy build up
                // from the down point. Example with a slop of 8: three 3px moves give distances of
                // 3, 6 and 9, and the drag starts on the third with dx = 9.
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;

                // If we're not dragging yet, check if we should.
                if (!isDragging) {
                    // Once it is true it stays true until the next ACTION_DOWN resets it.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    // The check uses the attacher's scale detector. While a pinch runs, the image
                    // is not moved, but the last position is still updated below, so the image
                    // doesn't jump when the pinch ends.
                    if (((AttacherGestureListener) listener).this$0.scaleDragDetector.scaleDetector.isInProgress()) {
                        // Cancel dragging move if scaling in progress
                        ((AttacherGestureListener) listener).this$0.blockParentIntercept = true;
                    } else {
                        // The drag listener is told before the matrix moves and the new matrix is
                        // checked and shown.
                        if (((AttacherGestureListener) listener).this$0.onDragListener != null) {
                            ((AttacherGestureListener) listener).this$0.onDragListener.onDrag(dx, dy);
                        }

                        ((AttacherGestureListener) listener).this$0.suppMatrix.postTranslate(dx, dy);
                        ((AttacherGestureListener) listener).this$0.checkAndDisplayMatrix();
                        ViewParent parent = ((AttacherGestureListener) listener).this$0.imageView.getParent();

                        // The parent may intercept only when edge intercept is allowed and neither
                        // block flag is set. Otherwise the parent is asked to stay out of this
                        // gesture.
                        if (((AttacherGestureListener) listener).this$0.allowParentInterceptOnEdge && !((AttacherGestureListener) listener).this$0.blockParentIntercept && !((AttacherGestureListener) listener).this$0.disallowParentIntercept) {
                            // Let the parent intercept when the image sits at an edge and the
                            // drag moves away from it. The 1px checks filter out jitter.
                            if ((((AttacherGestureListener) listener).this$0.horizontalScrollEdge == 2 ||
                                    (((AttacherGestureListener) listener).this$0.horizontalScrollEdge == 0 && dx >= 1f) ||
                                    (((AttacherGestureListener) listener).this$0.horizontalScrollEdge == 1 && dx <= -1f) ||
                                    (((AttacherGestureListener) listener).this$0.verticalScrollEdge == 0 && dy >= 1f) ||
                                    (((AttacherGestureListener) listener).this$0.verticalScrollEdge == 1 && dy <= -1f))) {
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(false /* disallowIntercept */);
                                }
                            }
                        } else {
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }

                    // Updated only while dragging, so each later move reports just its own step.
                    lastTouchX = x;
                    lastTouchY = y;

                    // Track the velocity
                    if (velocityTracker != null) {
                        // Moves before the slop is passed are not added, so the tracker holds the
                        // down sample and the dragging moves.
                        velocityTracker.addMovement(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL: {
                // A cancel clears the pointer and tracker without a fling.
                activePointerId = -1;
                // Recycle source velocity tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                // A tap that never passed the slop never flings.
                if (isDragging) {
                    if (velocityTracker != null) {
                        try {
                            lastTouchX = ev.getX(activePointerIndex);
                        } catch (Exception e) {
                            lastTouchX = ev.getX();
                        }
                        try {
                            lastTouchY = ev.getY(activePointerIndex);
                        } catch (Exception e) {
                            lastTouchY = ev.getY();
                        }

                        // Track the velocity, in pixels per second
                        velocityTracker.addMovement(ev);
                        // A units value of 1000 makes the velocities pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, perform a fling
                        if ((Math.max(Math.abs(vX), Math.abs(vY))) >= minimumFlingVelocity) {
                            AttacherGestureListener attacherGestureListener = (AttacherGestureListener) listener;
                            PhotoViewAttacher attacher = attacherGestureListener.this$0;
                            Context context = attacher.imageView.getContext();
                            // A new runnable is made each time and stored on the attacher,
                            // replacing the reference to any earlier one.
                            attacher.currentFlingRunnable = attacher.new FlingRunnable(context);
                            // The bounds are the view's content size inside its padding, and the
                            // velocities are negated before use.
                            attacher.currentFlingRunnable.fling(
                                    attacher.imageView.getWidth() - attacher.imageView.getPaddingLeft() - attacher.imageView.getPaddingRight(),
                                    attacher.imageView.getHeight() - attacher.imageView.getPaddingTop() - attacher.imageView.getPaddingBottom(),
                                    (int) -vX, (int) -vY
                            );
                            // Posting runs the fling on the view's thread after this event
                            // returns.
                            attacher.imageView.post(attacher.currentFlingRunnable);
                        }
                    }
                }

                // Recycle source velocity tracker
                if (velocityTracker != null) {
                    // Recycling returns the tracker to its pool, and clearing the field makes
                    // later null checks skip it.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // The action bits carry the index of the pointer that lifted.
                pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }

        }

        // With no active pointer, pointer id 0 is looked up. findPointerIndex returns -1 when the
        // id is missing, and the getX/getY fallbacks then apply.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isScaling() {
        // Reports this handler's own detector, which gets every event in onTouch.
        return scaleDetector.isInProgress();
    }

    /**
     * The scale detector sees each event before drag handling. An IllegalArgumentException from
     * either drops the rest of that event's handling, and the event is still reported as consumed.
     */
    public boolean onTouch(MotionEvent event) {
        try {
            scaleDetector.onTouchEvent(event);
            handleTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Invalid pointer indices are ignored
        }
        return true;
    }
}
