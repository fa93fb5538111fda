package com.alrivik.feature.floatview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Base of the draggable float panels. The panel fills its parent and moves one child,
 * {@link #mContainer} (made by {@link #createContainerView}), by translation. A touch that starts
 * on the container and moves past the touch slop drags it (while drag is enabled); on release it
 * snaps to the nearer side, or folds there when {@link #isFoldEnabled()} and it was pulled past
 * that side's stay distance. A touch that does not drag is handed to {@link #handleTouch} on
 * release. Touches outside the container fall through to the views below.
 */
public abstract class BaseFloatPageView extends FrameLayout {

    /** The dragged content, made by {@link #createContainerView}. */
    protected View mContainer;

    /** Height the subclass gives the container. */
    protected int mContainerHeight;

    /** Smallest translationX the container may be dragged to (negative: partly off screen). */
    protected int MY_MIN_MARGIN_VISIBLE;

    /** Smallest translationY the container may be dragged to. */
    protected int MY_MIN_MARGIN_Y_VISIBLE;

    /** Gap kept to the right edge when the container snaps to the right side. */
    protected int DEFAULT_RIGHT_MIN;

    /** Gap kept below the container when it is placed at the bottom. */
    protected int DEFAULT_RIGHT_MAX;

    /** translationX of the container while folded on the right. */
    protected float MY_RIGHT_MIN_MARGIN_VISIBLE;

    /** translationY of the container when placed at the bottom. */
    protected float MY_BOTTOM_MAX_MARGIN_VISIBLE;

    /** True until the subclass has placed the container on its first layout. */
    protected boolean mapInit = true;

    private static final long SNAP_DURATION = 200L;

    private final int touchSlop;
    private boolean enableDrag = true;
    private boolean dragging;
    private boolean touchOnContainer;
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;

    public BaseFloatPageView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        createContainerView(context);
    }

    /** Sets {@link #mContainer}; called from the constructor, before the subclass's fields. */
    protected abstract void createContainerView(Context context);

    /** A touch on the container that was not a drag, given at its release. */
    protected abstract void handleTouch(MotionEvent event);

    protected void onResumed() {
    }

    protected void onPaused() {
    }

    protected boolean isFoldEnabled() {
        return true;
    }

    /** How far past the left edge (a negative translationX) the container may go before it folds. */
    protected int getCanStayOnLeftEdgeDistance() {
        return 0;
    }

    /** How far past the right edge the container may go before it folds. */
    protected int getCanStayOnRightEdgeDistance() {
        return 0;
    }

    protected void onDragStart() {
    }

    protected void onDragEnd() {
    }

    /** Folds the container to the left edge; isManual is true when the user pulled it there. */
    protected void foldToLeft(boolean isManual) {
    }

    /** Folds the container to the right edge; isManual is true when the user pulled it there. */
    protected void foldToRight(boolean isManual) {
    }

    public void setEnableDrag(boolean enable) {
        enableDrag = enable;
        if (!enable) {
            dragging = false;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Hides the panel; it stays attached and can be shown again. */
    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void close() {
        dismiss();
    }

    /** Called before the panel leaves its parent: stops the container's animation. */
    protected void beforeRelease() {
        if (mContainer != null) {
            mContainer.animate().cancel();
        }
    }

    /** Takes the panel out of its parent. */
    public void onRelease() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            onResumed();
        } else {
            onPaused();
        }
    }

    private boolean isOnContainer(MotionEvent event) {
        if (mContainer == null || mContainer.getVisibility() != View.VISIBLE) {
            return false;
        }
        float left = mContainer.getLeft() + mContainer.getTranslationX();
        float top = mContainer.getTop() + mContainer.getTranslationY();
        float x = event.getX();
        float y = event.getY();
        return x >= left && x < left + mContainer.getWidth() && y >= top && y < top + mContainer.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnContainer = isOnContainer(event);
            if (!touchOnContainer) {
                // Not on the panel: let the views below have the touch.
                return false;
            }
        } else if (!touchOnContainer) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The panel handles every touch on its container itself.
        return touchOnContainer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchOnContainer) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = mContainer.getTranslationX();
                downTranslationY = mContainer.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && enableDrag && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    mContainer.animate().cancel();
                    onDragStart();
                }
                if (dragging) {
                    moveContainer(downTranslationX + dx, downTranslationY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    snapToEdge();
                    onDragEnd();
                } else {
                    handleTouch(event);
                }
                touchOnContainer = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    snapToEdge();
                    onDragEnd();
                }
                touchOnContainer = false;
                return true;
            default:
                return true;
        }
    }

    private void moveContainer(float x, float y) {
        float maxX = getWidth() - mContainer.getWidth() - MY_MIN_MARGIN_VISIBLE;
        float maxY = getHeight() - mContainer.getHeight();
        mContainer.setTranslationX(Math.max(MY_MIN_MARGIN_VISIBLE, Math.min(x, maxX)));
        mContainer.setTranslationY(Math.max(MY_MIN_MARGIN_Y_VISIBLE, Math.min(y, Math.max(MY_MIN_MARGIN_Y_VISIBLE, maxY))));
    }

    /** Sends the released container to the nearer side, folding it when pulled past that side's stay distance. */
    private void snapToEdge() {
        float x = mContainer.getTranslationX();
        int width = mContainer.getWidth();
        boolean toLeft = x + width / 2f < getWidth() / 2f;
        if (toLeft) {
            if (isFoldEnabled() && x < getCanStayOnLeftEdgeDistance()) {
                foldToLeft(true);
            } else {
                mContainer.animate().translationX(0f).setDuration(SNAP_DURATION).setListener(null).start();
            }
        } else {
            float overRight = x + width - getWidth();
            if (isFoldEnabled() && overRight > getCanStayOnRightEdgeDistance()) {
                foldToRight(true);
            } else {
                mContainer.animate().translationX(getWidth() - width - DEFAULT_RIGHT_MIN)
                        .setDuration(SNAP_DURATION).setListener(null).start();
            }
        }
    }
}
