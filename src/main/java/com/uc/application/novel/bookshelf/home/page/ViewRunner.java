package com.uc.application.novel.bookshelf.home.page;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Runs work on a view once it has been laid out: at once when it already is, otherwise posted to
 * the view, so it runs after the next layout pass.
 */
final class ViewRunner {

    private ViewRunner() {
    }

    static void runWhenReady(View view, Runnable runnable) {
        if (view == null || runnable == null) {
            return;
        }
        if (ViewCompat.isLaidOut(view)) {
            runnable.run();
        } else {
            view.post(runnable);
        }
    }
}
