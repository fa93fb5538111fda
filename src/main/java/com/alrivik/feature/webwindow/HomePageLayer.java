package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page as a layer of the web window: the home page view (added first), the layers put
 * over it (such as the toolbar's animations) and the gesture indicators on top.
 */
public class HomePageLayer extends FrameLayout {

    private final List<View> layers = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();

    public HomePageLayer(Context context) {
        super(context);
    }

    /** Puts a layer over the home page (a view that has no parent yet). */
    public void addLayer(View layer) {
        if (layer != null && layer.getParent() == null) {
            addView(layer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layers.add(layer);
        }
    }

    /** Takes a layer off the home page; a view of another parent is left alone. */
    public void removeLayer(View layer) {
        if (layer != null && layer.getParent() == this) {
            removeView(layer);
        }
        layers.remove(layer);
    }

    public void addIndicatorLayer(View view) {
        if (view != null && view.getParent() == null) {
            addView(view);
            indicators.add(view);
        }
    }

    /** The home page view: the first child that is no layer or indicator; null before it is added. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!layers.contains(child) && !indicators.contains(child)) {
                return child;
            }
        }
        return null;
    }

    /** The home page's bottom toolbar view (the window puts it over the home page), or null when the home page has none. */
    public View getBottomBarView() {
        return findToolBar(this);
    }

    private static View findToolBar(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof HomeToolBarView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findToolBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Gives the event to the children, past any gesture handling. */
    public void superDispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }
}
