/*
 * Hosts one pop-up content view and turns vertical drags on it into threshold changes for a
 * FlowPopWebViewHolder.ScrollListener. attachPopView replaces any earlier content and creates a
 * fresh touch-handler registry, and removePopView drops it again, so touch handlers belong to a
 * single attached view. An optional DragTouchHandler decides whether the layer takes a gesture.
 * When the layer takes it, onTouchEvent reports a begin, offsets for moves past the touch slop,
 * and an end. Runnables queued with postPendingRunnable wait until the next pre-draw after
 * invalidateOnPreDraw.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.answer.FlowPopWebViewHolder;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.popwebview.PopLayerContent;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.popwebview.PopWebViewTouchHandler;

import java.util.ArrayList;
import java.util.List;

public class FlowPopWebViewLayer extends PopWebViewLayer {
    public static final int INITIAL_STATE = 0;
    private DragTouchHandler dragTouchHandler;
    private FlowPopWebViewHolder.ScrollListener scrollListener;
    /**
     * 0 while idle; 1 once a move in the current gesture has gone past touchSlop.
     */
    private int dragState;
    /**
     * Raw screen Y of the last reported point. Each move measures dy from here, so small moves add
     * up until one is reported.
     */
    private int lastTouchY;
    private PopLayerContent popView;
    /**
     * Filled by postPendingRunnable and emptied after the pre-draw listener runs them; they only
     * run after invalidateOnPreDraw has been called.
     */
    private List<Runnable> pendingRunnables = new ArrayList();
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener removes itself first, so it fires for a single frame per
            // invalidateOnPreDraw call.
            FlowPopWebViewLayer.this.getViewTreeObserver().removeOnPreDrawListener(this);
            if (FlowPopWebViewLayer.this.pendingRunnables.size() > 0) {
                for (Runnable r : FlowPopWebViewLayer.this.pendingRunnables) {
                    r.run();
                }
                FlowPopWebViewLayer.this.pendingRunnables.clear();
                // Returning false from onPreDraw cancels this draw pass, whether or not any
                // runnables were queued.
                return false;
            }
            return false;
        }
    };
    /**
     * Exists only between attachPopView and removePopView, so adding or removing touch handlers
     * needs an attached pop view.
     */
    private PopWebViewLayer.TouchHandlerRegistry touchHandlerRegistry;
    private final int touchSlop;

    public FlowPopWebViewLayer(@NonNull Context context) {
        this(context, true);
    }

    public FlowPopWebViewLayer(@NonNull Context context, boolean isRecyclerMode) {
        super(context);
        this.dragState = 0;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Intentionally does nothing; the click is only consumed.
    private static void onContentClick(View view) {
    }

    public static void handleContentClick(View view) {
        onContentClick(view);
    }

    @Override
    public void setRecyclerMode(boolean isRecyclerMode) {
    }

    @Override
    public void attachPopView(PopLayerContent popView, FrameLayout.LayoutParams params, boolean bInterceptOutSideEvent) {
        // Only one pop view is hosted: earlier children and the old registry, with its handlers,
        // are dropped.
        removeAllViews();
        this.touchHandlerRegistry = new PopWebViewLayer.TouchHandlerRegistry();
        this.popView = popView;
        this.popView.setVisibility(View.VISIBLE);
        // An existing click listener on the content is never replaced. PopViewClickListener is
        // added only when the content has none and outside events are to be intercepted.
        if (!this.popView.getContentView().hasOnClickListeners() && bInterceptOutSideEvent) {
            this.popView.getContentView().setOnClickListener(new PopViewClickListener());
        }
        addView(this.popView.getContentView(), params);
    }

    @Override
    public void removePopView() {
        // Does nothing when no pop view is attached.
        if (this.popView != null) {
            removeAllViews();
            this.popView = null;
            this.touchHandlerRegistry = null;
        }
    }

    @Override
    public boolean showPopView() {
        if (this.popView != null) {
            this.popView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public boolean hidePopView() {
        if (this.popView != null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            this.popView.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateOnPreDraw(final long delayTime, final long animTime, final long exitAnimTime) {
        // Removing before adding keeps the listener registered at most once, however often this is
        // called. invalidate then brings on the pre-draw pass that runs the queue.
        getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        invalidate();
    }

    @Override
    public void addTouchHandler(PopWebViewTouchHandler.TouchListener touchHandler) {
        this.touchHandlerRegistry.add(touchHandler);
    }

    @Override
    public void removeTouchHandler(PopWebViewTouchHandler.TouchListener touchHandler) {
        this.touchHandlerRegistry.remove(touchHandler);
    }

    @Override
    public PopWebViewLayer setWebVieTouchListener(DragTouchHandler handler) {
        this.dragTouchHandler = handler;
        return this;
    }

    /**
     * Same effect as setWebVieTouchListener, but returns this concrete type for chaining.
     */
    public FlowPopWebViewLayer withTouchListener(DragTouchHandler handler) {
        this.dragTouchHandler = handler;
        return this;
    }

    @Override
    public void postPendingRunnable(Runnable runnable) {
        this.pendingRunnables.add(runnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no drag handler the layer intercepts every gesture, so children never see the
        // touches and onTouchEvent handles them. With a handler, the layer takes the default
        // FrameLayout decision when the handler intercepts, has dragging disabled or consumes the
        // event. In every other case the layer takes the gesture.
        DragTouchHandler dragTouchHandler = this.dragTouchHandler;
        if (dragTouchHandler != null && (dragTouchHandler.interceptTouchEvent(event) || this.dragTouchHandler.isDisableDrag() || this.dragTouchHandler.consumeTouchEvent(event))) {
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DragTouchHandler dragTouchHandler = this.dragTouchHandler;
        // Once a drag has started (dragState 1), the handler can no longer take the gesture back
        // until ACTION_UP or ACTION_CANCEL.
        if (dragTouchHandler != null && this.dragState != 1 && (dragTouchHandler.interceptTouchEvent(event) || this.dragTouchHandler.isDisableDrag())) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // The cases are the raw MotionEvent actions: 0 is down, 1 up, 2 move and 3 cancel.
            case 0:
                int x = (int) event.getRawX();
                this.lastTouchY = (int) event.getRawY();
                FlowPopWebViewHolder.ScrollListener scrollListener = this.scrollListener;
                if (scrollListener != null) {
                    scrollListener.onThresholdChangeBegin();
                    break;
                }
                break;
            case 1:
            case 3:
                // Only ACTION_UP and ACTION_CANCEL clear dragState.
                this.dragState = 0;
                FlowPopWebViewHolder.ScrollListener scrollListener2 = this.scrollListener;
                if (scrollListener2 != null) {
                    scrollListener2.onThresholdChangeEnd();
                    break;
                }
                break;
            case 2:
                int x2 = (int) event.getRawX();
                int dy = (int) (event.getRawY() - this.lastTouchY);
                // Example with a touchSlop of 24px: a move of dy 30 sets dragState to 1, and
                // because 30 > 3 it moves lastTouchY and reports 30. A following move of dy 2
                // stays in the drag but is not reported and leaves lastTouchY alone, so it adds to
                // the next dy.
                if (Math.abs(dy) > this.touchSlop) {
                    this.dragState = 1;
                }
                if (this.dragState == 1 && Math.abs(dy) > 3) {
                    int rawX = (int) event.getRawX();
                    this.lastTouchY = (int) event.getRawY();
                    FlowPopWebViewHolder.ScrollListener scrollListener3 = this.scrollListener;
                    if (scrollListener3 != null) {
                        scrollListener3.onThresholdChanged(dy);
                        break;
                    }
                }
                break;
        }
        // Returns true for every action that gets this far, so the rest of the gesture stays with
        // this layer.
        return true;
    }

    /**
     * Passing null turns the callbacks off, but drag state is still tracked.
     */
    public void setScrollListener(FlowPopWebViewHolder.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
