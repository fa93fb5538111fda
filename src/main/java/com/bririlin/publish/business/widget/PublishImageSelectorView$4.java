/*
 * A Runnable bound to one image item and its selector view turns a tap on that image into listener
 * calls. While the view reports images loading it only shows a toast. Otherwise it finds the
 * item's position in the adapter's current list, notifies the click listener, then passes the
 * whole list and that position to the preview listener.
 */
package com.bririlin.publish.business.widget;

import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.publish.business.OnImageClickListener;
import com.bririlin.publish.business.OnImagePreviewListener;

import publishdata.ImageItem2;

import java.util.ArrayList;

public class PublishImageSelectorView$4 implements Runnable {
    private static transient ISurgeon $surgeonFlag = null;
    final ImageItem2 imageItem;
    final PublishImageSelectorView selectorView;

    PublishImageSelectorView$4(PublishImageSelectorView publishImageSelectorView, ImageItem2 imageItem2) {
        this.selectorView = publishImageSelectorView;
        this.imageItem = imageItem2;
    }

    @Override
    public void run() {
        ISurgeon iSurgeon = $surgeonFlag;
        // When the hook supports id "1" the call is handed to it and the rest of run() is skipped.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // While loading, only a short toast is shown and neither listener is called.
        if (this.selectorView.imageLoading) {
            Toast.makeText(this.selectorView.getContext(), "图片加载中，请稍后", 0).show();
            return;
        }
        ArrayList<ImageItem2> images = PublishImageSelectorView.getImageAdapter(this.selectorView).getImageItems();
        // An empty adapter list, or a null item just below, ends the run without notifying anyone,
        // so the preview listener never receives an empty list.
        if (images.isEmpty()) {
            return;
        }
        if (this.imageItem == null) {
            return;
        }
        // Start the preview at the clicked image, or at the first one if it is not in the list
        int indexOf = images.indexOf(this.imageItem);
        if (indexOf < 0) {
            indexOf = 0;
        }
        // Both listeners are optional, and the click listener always fires first. For an item at
        // index 2 the calls are onImageClick() and then onPreview(images, 2).
        if (PublishImageSelectorView.getImageClickListener(this.selectorView) != null) {
            ((OnImageClickListener) PublishImageSelectorView.getImageClickListener(this.selectorView)).onImageClick();
        }
        if (PublishImageSelectorView.getImagePreviewListener(this.selectorView) != null) {
            ((OnImagePreviewListener) PublishImageSelectorView.getImagePreviewListener(this.selectorView)).onPreview(images, indexOf);
        }
    }
}
