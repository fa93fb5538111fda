/*
 * Forwards every click to CameraFilePickerWindow.handleViewClick, passing along the clicked view
 * unchanged.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.view.View;

public final class CameraFilePickerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CameraFilePickerWindow.handleViewClick(view);
    }
}
