/*
 * Hides the soft keyboard for the activity window held by AppContextHolder. It does nothing when
 * that context is not an Activity or the input method service is not an InputMethodManager.
 */
package com.alrivik.feature.clouddrive.clipboard.controller;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import appcontext.AppContextHolder;

public final class HideKeyboardTask implements Runnable {
    @Override
    public final void run() {
        Context context = AppContextHolder.getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
            if (inputMethodManager != null) {
                // The decor view's token stands for the whole window, so the keyboard closes
                // whichever view in it has focus; flag 0 sets no hide condition.
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }
}
