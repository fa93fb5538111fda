/*
 * Handles sort-button clicks by calling ScankPhotoPreWindow.enterPreviewSort, which notifies the
 * window's picker callback when one is set.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.view.View;

import listener.SafeClickListener;

class SortClickListener extends SafeClickListener {

    final ScankPhotoPreWindow window;

    SortClickListener(ScankPhotoPreWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View v) {
        ScankPhotoPreWindow.enterPreviewSort(window);
    }
}
