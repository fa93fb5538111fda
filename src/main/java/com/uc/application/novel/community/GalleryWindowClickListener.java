/*
 * Click listener that closes the gallery window it was built with whenever the view it is attached
 * to is clicked.
 */
package com.uc.application.novel.community;

import android.view.View;

public final class GalleryWindowClickListener implements View.OnClickListener {
    public final CommunityGalleryWindow galleryWindow;

    public GalleryWindowClickListener(CommunityGalleryWindow galleryWindow) {
        this.galleryWindow = galleryWindow;
    }

    @Override
    public final void onClick(View view) {
        this.galleryWindow.finishWindow(true);
    }
}
