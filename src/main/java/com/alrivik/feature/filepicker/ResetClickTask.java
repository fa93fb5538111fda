package com.alrivik.feature.filepicker;

import android.view.View;

/**
 * Makes a clicked list row clickable again once its click pause is over.
 */
final class ResetClickTask implements Runnable {

    private final View view;

    ResetClickTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
