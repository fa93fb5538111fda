/*
 * Handles a tap on the import button: runs ScankPhotoSortWindow.doImport, which may open login
 * first, then records a preview-sort import click statistic.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.view.View;

import com.alrivik.feature.study.imagepicker.CameraStatTracker;

import listener.SafeClickListener;

class ImportClickListener extends SafeClickListener {
    final ScankPhotoSortWindow window;

    ImportClickListener(ScankPhotoSortWindow window) {
        super();
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        ScankPhotoSortWindow.doImport(window);
        CameraStatTracker.trackPreviewSortImportClick();
    }
}
