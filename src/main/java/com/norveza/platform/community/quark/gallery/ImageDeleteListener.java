/*
 * Runs when a delete dialog is confirmed in the image gallery page. It takes the pager's current
 * index, removes that image from the page's list and hands the removed item to the page's delete
 * callback. Errors from the callback are logged, not thrown, and the gallery closes through its
 * close button once no images remain.
 */
package com.norveza.platform.community.quark.gallery;

import android.content.DialogInterface;
import android.util.Log;

import com.norveza.platform.community.quark.post.bean.ImageInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ImageDeleteListener implements DialogInterface.OnClickListener {
    final ImageGalleryPage page;

    ImageDeleteListener(ImageGalleryPage imageGalleryPage) {
        this.page = imageGalleryPage;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ImageGalleryPage galleryPage = this.page;
        int position = galleryPage.photoGallery.getCurrentItem();
        if (position >= 0) {
            List<? extends ImageInfo> list = galleryPage.imageList;
            if (list != null) {
                // Removes by index, so the list must stay in step with the pager; a null element
                // at that index skips the callback.
                ImageInfo imageInfo = list.remove(position);
                if (imageInfo != null) {
                    try {
                        Function1<? super ImageInfo, Unit> deleteAction = galleryPage.deleteAction;
                        if (deleteAction != null) {
                            deleteAction.invoke(imageInfo);
                        }
                    } catch (Exception e) {
                        Log.e("ImageGalleryPage", Log.getStackTraceString(e));
                    }
                }
            }
            List<? extends ImageInfo> remaining = galleryPage.imageList;
            // A null list counts as empty, so the gallery closes too.
            if (remaining == null || remaining.isEmpty()) {
                galleryPage.closeButton.performClick();
            }
        }
    }
}
