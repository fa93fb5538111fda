package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.view.View;

/**
 * Makes a clicked item view clickable again once its click pause is over.
 */
final class ReenableClickTask implements Runnable {

    private final View view;

    ReenableClickTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
