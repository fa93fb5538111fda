package com.talvovex.scrollable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.scroll.ItemSelectionPredicate;
import app.scroll.ScrollListenerBase;

/**
 * A frame whose content can be pulled up past its end once the content itself can scroll no
 * further down (asked through the can-scroll delegate with direction 1). The pull goes to the
 * over-scroll listener, which springs it back on release.
 */
public class ScrollableLayout extends FrameLayout {

    public interface TouchEventListener {
        void forwardTouchEvent(MotionEvent ev);
    }

    private final TouchEventListener touchEventListener = new ScrollableLayoutEventForwarder(this);
    private final int touchSlop;
    private ScrollListenerBase overScrollListener;
    private ItemSelectionPredicate canScrollVerticallyDelegate;
    private float startY;
    private boolean dragging;
    private int deltaY;

    public ScrollableLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOverScrollListener(ScrollListenerBase listener) {
        overScrollListener = listener;
    }

    public void setCanScrollVerticallyDelegate(ItemSelectionPredicate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchEventListener.forwardTouchEvent(ev);
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchEventListener.forwardTouchEvent(ev);
        return dragging || super.onTouchEvent(ev);
    }

    void handleTouchEvent(MotionEvent ev) {
        ScrollListenerBase listener = overScrollListener;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) (startY - ev.getY());
                if (!dragging && listener != null && listener.isScrollEnabled() && pulled > touchSlop
                        && canScrollVerticallyDelegate != null && !canScrollVerticallyDelegate.accept(1)) {
                    dragging = true;
                    startY = ev.getY();
                    pulled = 0;
                }
                if (dragging) {
                    deltaY = Math.max(0, pulled);
                    listener.onScroll(this, deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    listener.onScrollSettled(this, 0, deltaY);
                    deltaY = 0;
                }
                break;
            default:
                break;
        }
    }
}
