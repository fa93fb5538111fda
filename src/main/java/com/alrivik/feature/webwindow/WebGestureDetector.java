/*
 * Turns one-finger touch streams passed to onTouchEvent into two gestures. A horizontal swipe that
 * starts on the target's content view ends in a back or forward callback, and a vertical swipe
 * that starts on the target's top bar reports its drag distance as it moves. Nothing happens until
 * setTarget supplies a target whose content and top-bar views are non-null, and the listener is
 * optional. Down records the start state, move decides on and tracks a gesture, and up, cancel or
 * a second finger resolves it through resolveFling and finishSwipe, which drive the lazily created
 * indicator layers.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import appconfig.AppConfig;

public class WebGestureDetector {
    /**
     * Horizontal distance that maps to full progress of 1 or -1; a drag of half this distance
     * gives 0.5.
     */
    private final float maxHorizontalDrag;
    private final Context context;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * When no home indicator exists, a vertical drag beyond this in either direction triggers
     * onVerticalDragCancel at finish.
     */
    private final int maxVerticalDrag;
    /**
     * Movement along the dominant axis must exceed this before any swipe starts.
     */
    private float touchSlop;
    private DragIndicatorLayer dragIndicator;
    private HomeIndicatorLayer homeIndicator;
    private VelocityTracker velocityTracker;
    private GestureListener listener;
    private GestureTarget target;
    private Rect contentRect = new Rect();
    private Rect toolbarRect = new Rect();
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private float swipeDistance;
    /**
     * Signed progress in the range -1 to 1: positive for a rightward (back) swipe, negative for a
     * leftward (forward) one. It is reset to 0 on down and after each finish.
     */
    private float swipeProgress;
    private boolean swipeFromRight;
    private boolean multiTouchActive;
    private boolean homeIndicatorEnabled;
    private boolean horizontalSwiping;
    private boolean verticalSwiping;
    private boolean horizontalSwipeEnabled;
    private boolean verticalSwipeEnabled;
    private boolean startedInToolbar;
    private boolean startedInContent;
    private int dragDistance;
    /**
     * Set on down when the touch is above the top offset or outside the drag zone, and blocks
     * every move until the next down.
     */
    private boolean ignoreGesture = false;
    /**
     * Navigation availability is captured when the horizontal swipe begins, so the indicators and
     * finishSwipe use the same answer for the whole gesture.
     */
    private boolean canGoBackSnapshot;
    private boolean canGoForwardSnapshot;

    public WebGestureDetector(Context context) {
        this.context = context;
        maxHorizontalDrag = ResourceUtil.getDimension(R.dimen.webpage_gesture_max_horizontal_drag_dist);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxVerticalDrag = (int) ResourceUtil.getDimension(R.dimen.quit_gesture_max_drag_dist);
        // Obtained once and reused for every gesture; resolveFling clears it between gestures.
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        horizontalSwipeEnabled = true;
        verticalSwipeEnabled = true;
    }

    private void finishSwipe(float velocityX) {
        float progress = swipeProgress;
        int i = minFlingVelocity;
        // Back commits on full progress, or on partial progress with a rightward velocity above
        // the minimum fling speed. Example: with maxHorizontalDrag 200, a drag of 80 gives 0.4,
        // which commits only if velocityX exceeds minFlingVelocity and canGoBackSnapshot is true.
        if ((progress == 1.0F || (progress > 0.0F && velocityX > i)) && canGoBackSnapshot) {
            if (listener != null) {
                listener.onBackSwipe();
            }
            if (dragIndicator != null) {
                dragIndicator.finishDrag();
            }
        } else if ((progress == -1.0F || (progress < 0.0F && velocityX < -i)) && canGoForwardSnapshot) {
            if (listener != null) {
                listener.onForwardSwipe();
            }
            if (dragIndicator != null) {
                dragIndicator.finishDrag();
            }
        } else if (dragIndicator != null) {
            dragIndicator.cancelDrag(true);
        }
        // Once the home indicator exists it is finished on every resolved gesture, and the
        // listener hears onHomeIndicatorReached only when the indicator reports its maximum.
        if (homeIndicator != null) {
            if (homeIndicator.isReachMax() && listener != null) {
                listener.onHomeIndicatorReached();
            }
            homeIndicator.finishDrag();
        } else if (Math.abs(dragDistance) > maxVerticalDrag && listener != null) {
            listener.onVerticalDragCancel();
        }
        swipeProgress = 0.0F;
    }

    private void resolveFling() {
        int i = maxFlingVelocity;
        VelocityTracker velocityTracker = this.velocityTracker;

        // Units of 1000 give pixels per second, capped at the maximum fling speed; only the X
        // velocity is read, even for vertical swipes.
        velocityTracker.computeCurrentVelocity(1000, (float) i);
        float velocityX = velocityTracker.getXVelocity();
        velocityTracker.clear();

        // The origin flags are cleared here rather than on down, so a gesture must be resolved
        // before the next down sets one of them.
        startedInContent = false;
        startedInToolbar = false;

        // The global switch is read again here, so the horizontal branch runs only if the switch
        // is still on.
        if (horizontalSwiping && horizontalSwipeEnabled && AppConfig.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true)) {
            horizontalSwiping = false;
            finishSwipe(velocityX);
        } else if (verticalSwiping && verticalSwipeEnabled) {
            verticalSwiping = false;
            finishSwipe(velocityX);
            if (listener != null) {
                listener.onVerticalSwipeEnd();
            }
        }

        // Gesture state is reset after resolving, whether or not a gesture was in progress.
        dragDistance = 0;
        horizontalSwiping = false;
        verticalSwiping = false;
    }

    public void onTouchEvent(MotionEvent event) {
        // Until a target with both views exists, events are dropped entirely and never reach the
        // velocity tracker.
        if (target != null && target.getContentView() != null && target.getTopBarView() != null) {
            velocityTracker.addMovement(event);
            // Masked action codes: 0 down, 1 up, 2 move, 3 cancel, 4 outside, 5 a further pointer
            // down.
            switch (event.getAction() & 255) {
                case 0:
                    dragDistance = 0;

                    View contentView = target.getContentView();
                    Rect contentRect = this.contentRect;
                    // The hit rects are in the parent's coordinates and are compared directly with
                    // the event's coordinates.
                    contentView.getHitRect(contentRect);

                    View toolbarView = target.getTopBarView();
                    Rect toolbarRect = this.toolbarRect;
                    toolbarView.getHitRect(toolbarRect);

                    swipeProgress = 0.0F;

                    // Content is checked first, so a point inside both rects counts as content and
                    // can only start a horizontal swipe.
                    if (contentRect.contains((int) event.getX(), (int) event.getY())) {
                        startedInContent = true;
                    } else if (toolbarRect.contains((int) event.getX(), (int) event.getY())) {
                        startedInToolbar = true;
                    }

                    downX = event.getX();
                    downY = event.getY();

                    // Touches above the top offset or outside the drag zone start no gesture
                    if (downY >= target.getTopOffset() && target.isTouchInDragZone(event.getX(), event.getY())) {
                        ignoreGesture = false;
                    } else {
                        ignoreGesture = true;
                    }
                    break;
                case 1:
                case 3:
                case 4:
                    multiTouchActive = false;
                    resolveFling();
                    break;
                case 2:
                    if (!multiTouchActive && !ignoreGesture) {
                        float currentX = event.getX();
                        float currentY = event.getY();
                        float deltaX = currentX - downX;
                        float deltaY = currentY - downY;

                        // A horizontal swipe starts only in content that is neither at an edge nor
                        // scrollable, and only when the move is more than twice as wide as it is
                        // tall and beyond the slop. For example, deltaX 30 with deltaY 10
                        // qualifies when touchSlop is under 30, but deltaX 30 with deltaY 20 does
                        // not.
                        if (horizontalSwipeEnabled && AppConfig.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true) &&
                                startedInContent && !horizontalSwiping &&
                                !target.isContentAtEdge() && !target.isContentScrollable() &&
                                Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY) * 2.0F) {

                            horizontalSwiping = true;
                            startX = currentX;
                            startY = currentY;
                            // A leftward move marks the swipe as coming from the right and gives
                            // negative (forward) progress.
                            swipeFromRight = currentX < downX;

                            canGoBackSnapshot = target.canGoBack();
                            canGoForwardSnapshot = target.canGoForward();

                            // Created once and attached to whichever target is set at that moment;
                            // later swipes reuse it.
                            if (dragIndicator == null) {
                                dragIndicator = new DragIndicatorLayer(context);
                                target.addIndicatorLayer(dragIndicator);
                            }

                            dragIndicator.setLeftIndicatorVisible(canGoBackSnapshot);
                            dragIndicator.setRightIndicatorVisible(canGoForwardSnapshot);
                        } else if (verticalSwipeEnabled && startedInToolbar && !verticalSwiping &&
                                Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX) * 2.0F) {

                            startX = currentX;
                            startY = currentY;
                            verticalSwiping = true;

                            // A copy of the move event, turned into ACTION_CANCEL, is dispatched
                            // so the target's own views stop handling this touch stream.
                            MotionEvent cancelEvent = MotionEvent.obtain(event);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            target.superDispatchTouchEvent(cancelEvent);

                            if (homeIndicatorEnabled) {
                                if (homeIndicator == null) {
                                    homeIndicator = new HomeIndicatorLayer(context);
                                    target.addIndicatorLayer(homeIndicator);
                                }
                                homeIndicator.show();
                                // Passes the top bar's top edge as the indicator's bottom clip.
                                homeIndicator.setBottomClipY(target.getTopBarView().getTop());
                            }
                            if (listener != null) {
                                listener.onVerticalSwipeStart();
                            }
                        }
                        if (horizontalSwiping) {
                            swipeDistance = Math.abs(currentX - startX);
                            // Moving back past the start point clamps the distance to 0 instead of
                            // reversing direction. For a rightward swipe started at x 100, x 160
                            // gives 60 and x 90 gives 0.
                            swipeDistance = swipeFromRight ? (currentX > startX ? 0.0F : swipeDistance) : (currentX < startX ? 0.0F : swipeDistance);
                            // Dividing by maxHorizontalDrag and clamping holds progress at exactly
                            // 1 or -1 beyond that distance, which finishSwipe treats as a full
                            // swipe.
                            swipeProgress = Math.max(-1.0F, Math.min(1.0F, (swipeFromRight ? -swipeDistance : swipeDistance) / maxHorizontalDrag));
                            dragIndicator.setDragProgress(swipeProgress);
                        } else if (verticalSwiping) {
                            // Measured from where the vertical swipe began, after the slop, rather
                            // than from the down point; a positive value means downward.
                            int dragDiff = Math.round(currentY - startY);
                            if (homeIndicator != null) {
                                homeIndicator.setDragDist(dragDiff);
                            }
                            dragDistance = dragDiff;
                            if (listener != null) {
                                listener.onVerticalDragMoved(dragDistance);
                            }
                        }
                    }
                    break;
                case 5:
                    // A second finger ends the current gesture at once, and multiTouchActive then
                    // ignores moves until up or cancel.
                    if (!multiTouchActive) {
                        multiTouchActive = true;
                        resolveFling();
                    }
                    break;
            }
        }
    }

    /**
     * Hides both indicators without resetting any gesture state.
     */
    public void hideIndicators() {
        if (homeIndicator != null) {
            homeIndicator.hide();
        }
        if (dragIndicator != null) {
            dragIndicator.hide();
        }
    }

    /**
     * Read only when a vertical swipe starts, so a change applies to the next swipe.
     */
    public void setHomeIndicatorEnabled(boolean enabled) {
        homeIndicatorEnabled = enabled;
    }

    /**
     * Checked when a swipe starts and again in resolveFling when it ends.
     */
    public void setHorizontalSwipeEnabled(boolean enabled) {
        horizontalSwipeEnabled = enabled;
    }

    /** Turns both the horizontal (back/forward) and the vertical swipe gestures on or off. */
    public void setEnabled(boolean enabled) {
        horizontalSwipeEnabled = enabled;
        verticalSwipeEnabled = enabled;
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setTarget(GestureTarget target) {
        this.target = target;
    }

    /**
     * Callbacks for started, moving and resolved gestures; each call is skipped while no listener
     * is set.
     */
    public interface GestureListener {
        void onBackSwipe();

        void onForwardSwipe();

        void onVerticalSwipeStart();

        void onVerticalSwipeEnd();

        void onVerticalDragMoved(int distance);

        void onVerticalDragCancel();

        void onHomeIndicatorReached();
    }

    /**
     * What the detector needs from the page it watches: views to hit-test, a host for indicators,
     * navigation state, the drag zone and offset, and a way to dispatch the synthesized cancel.
     */
    public interface GestureTarget {
        void addIndicatorLayer(View view);

        boolean isContentScrollable();

        View getTopBarView();

        boolean isTouchInDragZone(float x, float y);

        boolean isContentAtEdge();

        int getTopOffset();

        boolean canGoBack();

        boolean canGoForward();

        View getContentView();

        void superDispatchTouchEvent(MotionEvent event);
    }
}
