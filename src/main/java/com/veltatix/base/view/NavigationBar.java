package com.veltatix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltatix.base.view.bean.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's function bar. The page's callback decides the entry of each function type
 * (createItem, null leaves the type out) and is told when the bar is slid.
 */
public class NavigationBar extends LinearLayout {
    public abstract static class NavigationCallback {
        /** The bar was slid to show more functions. */
        protected void onSlideClick() {
        }

        /** The entry for a function type, built from the default one; null leaves it out. */
        protected Navigation.NavigationItem createItem(Navigation.NavigationItem item, int type, int srcRes) {
            return item;
        }
    }

    private final List<Navigation.NavigationItem> items = new ArrayList<>();
    private NavigationCallback callback;

    public NavigationBar(Context context) {
        super(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationCallback(NavigationCallback callback) {
        this.callback = callback;
    }

    /** Adds the entry of a function type, as the callback shapes it. */
    public void addFunction(int type, int srcRes) {
        Navigation.NavigationItem item = new Navigation.NavigationItem(type, srcRes);
        if (callback != null) {
            item = callback.createItem(item, type, srcRes);
        }
        if (item != null) {
            items.add(item);
        }
    }

    public List<Navigation.NavigationItem> getItems() {
        return new ArrayList<>(items);
    }

    /** Reports a slide of the bar to the callback. */
    public void notifySlide() {
        if (callback != null) {
            callback.onSlideClick();
        }
    }
}
