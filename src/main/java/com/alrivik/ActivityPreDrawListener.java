/*
 * Tells StartUpBenchmark about a BrowserActivity's first pre-draw once. It then unregisters
 * itself, so it only runs for the frame that triggered it.
 */
package com.alrivik;

import android.view.View;
import android.view.ViewTreeObserver;

import com.alrivik.startup.StartUpBenchmark;

class ActivityPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BrowserActivity activity;
    final View view;

    ActivityPreDrawListener(BrowserActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // The flag is kept on the activity, so a second listener on the same activity does not
        // report again.
        if (!(BrowserActivity.isFirstPreDrawHandled(activity))) {
            BrowserActivity.setFirstPreDrawHandled(activity, true);
            StartUpBenchmark.onFirstPreDraw();
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the pending frame go on to draw.
        return true;
    }
}
