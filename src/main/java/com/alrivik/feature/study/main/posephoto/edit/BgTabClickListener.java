/*
 * Background-tab click handler: TabClickListener switches the tab selection and panels, then this
 * class sends tracking events with the window's editor model.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import posetrack.PoseEditTracker;

public class BgTabClickListener extends PosePhotoEditWindow.TabClickListener {

    final PosePhotoEditWindow window;

    BgTabClickListener(PosePhotoEditWindow window) {
        // TabClickListener is an inner class of PosePhotoEditWindow, so its constructor must be
        // bound to the enclosing window with window.super().
        window.super();
        this.window = window;
    }

    @Override
    public void onTabSelected(boolean selected) {
        if (selected) {
            PoseEditTracker.trackBgTabSelected(PosePhotoEditWindow.getEditorModel(this.window));
        }
        PoseEditTracker.trackBgTabDeselected(PosePhotoEditWindow.getEditorModel(this.window));
    }
}
