/*
 * Handles a tap on the bottom-left button of the sort window: closes it through
 * onWindowExitEvent(false), then records an add-click statistic.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.view.View;

import com.alrivik.feature.study.imagepicker.CameraStatTracker;

import listener.SafeClickListener;

class ExitClickListener extends SafeClickListener {
    final ScankPhotoSortWindow window;

    ExitClickListener(ScankPhotoSortWindow window) {
        super();
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        window.onWindowExitEvent(false);
        CameraStatTracker.trackAddClick();
    }
}
