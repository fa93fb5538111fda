package com.alrivik.feature.answer.view;

import android.widget.Toast;

import appcontext.AppContextHolder;

/**
 * Tips of the floating question flow. The flow runs over other apps, so the tip is a system toast
 * on the application context rather than one drawn in the app's own window.
 */
public final class FlowToast {

    private static final FlowToast INSTANCE = new FlowToast();

    private Toast current;

    private FlowToast() {
    }

    public static FlowToast getInstance() {
        return INSTANCE;
    }

    /** Shows {@code text} for a short time, replacing the tip still on screen. */
    public void show(String text) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }
}
