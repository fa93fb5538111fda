package com.norveza.platform.community.quark.gallery;

import android.content.DialogInterface;
import android.util.Log;

import com.norveza.platform.community.quark.post.bean.ImageInfo;

import java.util.List;

import function.ItemCallback;
import logging.Logger;
import operation2.OperationRegistry;

/**
 * Confirms deleting the image on screen. It removes the image from the page's list, passes it to
 * the delete action, and closes the page when no images remain.
 */
final class ImageDeleteListener implements DialogInterface.OnClickListener {
    final ImageGalleryPage page;

    ImageDeleteListener(ImageGalleryPage imageGalleryPage) {
        this.page = imageGalleryPage;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ImageGalleryPage galleryPage = this.page;
        Number currentPosition = galleryPage.photoGallery.getCurrentPosition();
        // With no current position nothing is removed and the page stays open.
        if (currentPosition != null) {
            int position = currentPosition.intValue();
            List<ImageInfo> list = galleryPage.imageList;
            if (list != null) {
                ImageInfo imageInfo = list.remove(position);
                if (imageInfo != null) {
                    // A failing delete action is caught here, so the close check below still runs.
                    try {
                        ItemCallback deleteAction = galleryPage.deleteAction;
                        if (deleteAction != null) {
                            deleteAction.invoke(imageInfo);
                        }
                    } catch (Exception e) {
                        Logger logger = OperationRegistry.INSTANCE.getLogger();
                        Log.getStackTraceString(e);
                        logger.getClass();
                    }
                }
            }
            List<ImageInfo> remaining = galleryPage.imageList;
            // A null list counts as empty, so the page closes in that case too.
            if (remaining == null || remaining.isEmpty()) {
                galleryPage.closeButton.performClick();
            }
        }
    }
}
