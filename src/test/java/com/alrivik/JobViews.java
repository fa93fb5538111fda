package com.alrivik;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.ToolbarItemView;

/** Finds the views that the job tests tap and check. */
final class JobViews {

    private JobViews() {
    }

    /** The home toolbar's item of this id, or null. */
    static View toolbarItem(HomeToolbar toolbar, int id) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View item = toolbar.getChildAt(i);
            if (item instanceof ToolbarItemView && ((ToolbarItemView) item).getItemID() == id) {
                return item;
            }
        }
        return null;
    }

    /** The first view of the type in the tree. */
    static View find(View view, Class<?> type) {
        return find(view, type, null);
    }

    /** The first view of the type in the tree (with the text, if one is given). */
    static View find(View view, Class<?> type, String text) {
        return find(view, type, text, false);
    }

    /** The first view of the type that is shown on screen (with the text, if one is given). */
    static View findShown(View view, Class<?> type, String text) {
        return find(view, type, text, true);
    }

    /** A view of any window (toasts included) showing the text. */
    static View shownText(String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = findShown(window, TextView.class, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type, String text, boolean shownOnly) {
        if (type.isInstance(view) && (!shownOnly || view.isShown())
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
