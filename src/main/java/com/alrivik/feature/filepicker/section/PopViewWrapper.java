package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alrivik.popwebview.PopLayerContent;

/**
 * The content of a picker's pop layer (PopWebViewLayer): a frame that holds the picker's list.
 * Given the list as its scroll view, it tells a drag of the layer from a scroll of the list: a
 * downward move while the list is not at its top scrolls the list, and the layer does not take it.
 * It holds no web page.
 */
public class PopViewWrapper extends FrameLayout implements PopLayerContent {
    private View scrollView;
    private float downY;

    public PopViewWrapper(Context context) {
        super(context);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && scrollView != null) {
            ViewParent parent = getParent();
            if (parent != null && ev.getY() > downY && scrollView.canScrollVertically(-1)) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** No web page: there is none to use. */
    @Override
    public boolean isWebViewReady() {
        return false;
    }

    /** No web page, so no js-sdk dispatcher. */
    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
