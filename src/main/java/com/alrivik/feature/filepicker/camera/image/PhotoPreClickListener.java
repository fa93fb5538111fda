/*
 * Forwards every click to PhotoPreWindow.handleViewClick with the clicked view.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.view.View;

public final class PhotoPreClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        PhotoPreWindow.handleViewClick(view);
    }
}
