/*
 * Extends Material's sheet behaviour by overriding its layout, touch, nested-scroll and setState
 * hooks. onLayoutChild records the sheet view and parent height, which setState and the release
 * logic use later. Before that first layout there is no child, so setState always animates. Touch
 * handlers feed one VelocityTracker per gesture. After Material's own release decision leaves the
 * sheet settling, applyReleaseThresholds may issue a second state change chosen by the thresholds.
 */
package com.norveza.platform.widgets.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.ref.WeakReference;

/**
 * The platform's bottom sheet behaviour: Material's BottomSheetBehavior plus what the platform's
 * sheets and dialogs set on it.
 * <ul>
 * <li>Release thresholds: a slow release below the collapsed threshold (a fraction of the way from
 * expanded down to collapsed) collapses the sheet, one below the half-expand threshold settles at
 * half height; otherwise it expands. A fling keeps Material's choice.</li>
 * <li>Nested scrolling of the sheet's content can be turned off, and so can drags that start
 * outside the sheet.</li>
 * <li>State changes can jump instead of animating.</li>
 * <li>The bottom system window inset can be added to the sheet's bottom padding.</li>
 * </ul>
 * States are Material's: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half
 * expanded.
 */
public class BottomSheetBehavior<V extends View> extends com.google.android.material.bottomsheet.BottomSheetBehavior<V> {

    /** Callback of sheet state changes and slides. */
    public abstract static class BottomSheetCallback
            extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {
    }

    /** The same callback under the name some sheets use. */
    public abstract static class SheetCallback extends BottomSheetCallback {
    }

    /**
     * Any negative value switches a threshold off, and with both off Material's release decision
     * stands. The values are fractions of the drag range, where 0 is the expanded top and 1 the
     * collapsed top.
     */
    private float collapsedThreshold = -1f;
    private float halfExpandThreshold = -1f;
    private boolean paddingBottomSystemWindowInsets;
    /**
     * Together these make the insets listener install only once. The padding seen at that moment
     * is kept as the base, so each inset dispatch sets base plus inset instead of adding to the
     * padding again.
     */
    private boolean insetsListenerInstalled;
    private int initialPaddingBottom;
    private boolean nestedScrollEnabled = true;
    private boolean touchOutsideEnabled = true;
    private boolean animateStateChange = true;

    /**
     * A weak reference does not keep the sheet view alive. It is null until the first
     * onLayoutChild.
     */
    private WeakReference<V> childRef;
    private int parentHeight;
    /**
     * Set on ACTION_DOWN when outside touches are off and the down lands outside the sheet. Every
     * further event of that gesture is then refused until UP or CANCEL.
     */
    private boolean ignoreGesture;
    private VelocityTracker velocityTracker;
    /**
     * This is the release speed, in px/s, above which a release counts as a fling. The no-argument
     * constructor leaves it 0, and onLayoutChild fills it in.
     */
    private float minFlingVelocity;

    public BottomSheetBehavior() {
        super();
    }

    public BottomSheetBehavior(Context context) {
        this(context, null);
    }

    public BottomSheetBehavior(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Four times the system minimum fling velocity; for example a system minimum of 150 px/s
        // gives a limit of 600 px/s.
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4f;
    }

    public void addSheetCallback(@NonNull SheetCallback callback) {
        addBottomSheetCallback(callback);
    }

    public void setCollapsedThreshold(float collapsedThreshold) {
        this.collapsedThreshold = collapsedThreshold;
    }

    public void setHalfExpandThreshold(float halfExpandThreshold) {
        this.halfExpandThreshold = halfExpandThreshold;
    }

    public void setPaddingBottomSystemWindowInsets(boolean value) {
        this.paddingBottomSystemWindowInsets = value;
        // Before the first layout there is no child yet, and onLayoutChild installs the listener
        // then.
        V child = childRef != null ? childRef.get() : null;
        if (child != null) {
            installInsetsListener(child);
            // Asks for insets to be dispatched again, so the new setting reaches the padding
            // without waiting for the next inset change.
            ViewCompat.requestApplyInsets(child);
        }
    }

    public void setNestedScrollEnabled(boolean nestedScrollEnabled) {
        this.nestedScrollEnabled = nestedScrollEnabled;
    }

    public void setTouchOutsideEnabled(boolean touchOutsideEnabled) {
        this.touchOutsideEnabled = touchOutsideEnabled;
    }

    public void setAnimateStateChange(boolean animateStateChange) {
        this.animateStateChange = animateStateChange;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        childRef = new WeakReference<>(child);
        parentHeight = parent.getHeight();
        if (minFlingVelocity <= 0) {
            minFlingVelocity = ViewConfiguration.get(parent.getContext()).getScaledMinimumFlingVelocity() * 4f;
        }
        installInsetsListener(child);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    private void installInsetsListener(@NonNull V child) {
        if (!paddingBottomSystemWindowInsets || insetsListenerInstalled) {
            return;
        }
        insetsListenerInstalled = true;
        initialPaddingBottom = child.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(child, (view, insets) -> {
            // The flag is read on every dispatch, so turning it off later restores the base
            // padding while the listener stays installed.
            int bottom = paddingBottomSystemWindowInsets
                    ? insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom : 0;
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    initialPaddingBottom + bottom);
            // Insets are returned unchanged rather than consumed.
            return insets;
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ignoreGesture = !touchOutsideEnabled
                    && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
            // A fresh tracker for each gesture keeps the previous gesture's movement out of this
            // release's velocity.
            resetVelocityTracker();
        }
        trackVelocity(event);
        if (ignoreGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ignoreGesture = false;
            }
            // Returning false lets the whole gesture go to whatever lies under the sheet.
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (ignoreGesture) {
            return false;
        }
        trackVelocity(event);
        boolean handled = super.onTouchEvent(parent, child, event);
        // Material has already chosen a target on UP and started settling. Only then are the
        // thresholds checked, and a slow release may replace that target.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getState() == STATE_SETTLING) {
            applyReleaseThresholds(child, currentVelocityY());
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            resetVelocityTracker();
        }
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // With nested scrolling off, scrolling the sheet's content never drags the sheet.
        return nestedScrollEnabled
                && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                   @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // A drag by nested scroll ends here rather than on ACTION_UP. The velocity is whatever the
        // tracker last recorded, and 0 when there is no tracker.
        if (getState() == STATE_SETTLING) {
            applyReleaseThresholds(child, currentVelocityY());
        }
    }

    @Override
    public void setState(int state) {
        V child = childRef != null ? childRef.get() : null;
        // A jump needs a laid-out child and a known top for the requested state; otherwise
        // Material animates as usual.
        if (!animateStateChange && child != null && ViewCompat.isLaidOut(child)) {
            int top = topForState(child, state);
            if (top != Integer.MIN_VALUE) {
                // Already at the target, the settle below ends at once instead of animating.
                ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            }
        }
        super.setState(state);
    }

    /** On a slow release, settles where the thresholds say instead of at Material's choice. */
    private void applyReleaseThresholds(@NonNull V child, float velocityY) {
        if (collapsedThreshold < 0 && halfExpandThreshold < 0) {
            return;
        }
        // Flings keep Material's choice; with a 600 px/s limit, a release at -900 px/s is left
        // alone.
        if (Math.abs(velocityY) > minFlingVelocity) {
            return;
        }
        int expandedTop = topForState(child, STATE_EXPANDED);
        int collapsedTop = topForState(child, STATE_COLLAPSED);
        // A fraction needs a fixed collapsed top below the expanded top. With automatic peek
        // height, or an unknown parent height, nothing changes.
        if (expandedTop == Integer.MIN_VALUE || collapsedTop == Integer.MIN_VALUE || collapsedTop <= expandedTop) {
            return;
        }
        // Example: parent 2000, expanded top 200, peek 400, so the collapsed top is 1600. A sheet
        // released at top 1000 gives 800 / 1400 ≈ 0.57. With collapsedThreshold 0.5 the sheet
        // collapses; with 0.7 and a half-expand threshold of 0.3 it half-expands when not
        // fit-to-contents.
        float fraction = (child.getTop() - expandedTop) / (float) (collapsedTop - expandedTop);
        int target;
        if (collapsedThreshold >= 0 && fraction >= collapsedThreshold) {
            target = STATE_COLLAPSED;
        } else if (halfExpandThreshold >= 0 && !isFitToContents() && fraction >= halfExpandThreshold) {
            target = STATE_HALF_EXPANDED;
        } else {
            target = STATE_EXPANDED;
        }
        // Calling super skips this class's jump logic, so the threshold target animates even when
        // state changes are set not to animate.
        super.setState(target);
    }

    private int topForState(@NonNull V child, int state) {
        // Uses the parent height from the last layout, or else the current parent's height.
        // Integer.MIN_VALUE marks a top that cannot be known.
        int height = parentHeight > 0 ? parentHeight : (child.getParent() instanceof View ? ((View) child.getParent()).getHeight() : 0);
        if (height <= 0) {
            return Integer.MIN_VALUE;
        }
        switch (state) {
            case STATE_EXPANDED:
                // With fit-to-contents the sheet sits its own height above the bottom, and never
                // above 0; otherwise Material's expanded offset applies.
                return isFitToContents() ? Math.max(0, height - child.getHeight()) : getExpandedOffset();
            case STATE_HALF_EXPANDED:
                // For example, a ratio of 0.5 in a 2000px parent gives a top of 1000.
                return (int) (height * (1 - getHalfExpandedRatio()));
            case STATE_COLLAPSED:
                int peek = getPeekHeight();
                // An automatic peek height has no fixed value here, so the collapsed top counts as
                // unknown.
                return peek == PEEK_HEIGHT_AUTO ? Integer.MIN_VALUE : height - peek;
            case STATE_HIDDEN:
                return height;
            default:
                return Integer.MIN_VALUE;
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private float currentVelocityY() {
        if (velocityTracker == null) {
            return 0f;
        }
        // A unit of 1000 gives pixels per second; positive Y means moving down.
        velocityTracker.computeCurrentVelocity(1000);
        return velocityTracker.getYVelocity();
    }

    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
