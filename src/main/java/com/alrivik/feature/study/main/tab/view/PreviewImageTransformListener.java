/*
 * Gives the photo transform animation the on-screen target of one preview image. getLocation fills
 * the caller's array with the image location, and the width and height methods report the
 * displayed image size as whole pixels. Each method defers to surgeon$dispatch under its id when
 * InstrumentAPI supports it.
 */
package com.alrivik.feature.study.main.tab.view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.PhotoTransformAnimationLayer;

public class PreviewImageTransformListener implements PhotoTransformAnimationLayer.TransitionEndpoint {
    private static transient ISurgeon $surgeonFlag;
    final ImmersePreviewButtonMenuView.PreviewImageView previewImage;

    PreviewImageTransformListener(ImmersePreviewButtonMenuView thumbnailView, ImmersePreviewButtonMenuView.PreviewImageView previewImage) {
        this.previewImage = previewImage;
    }

    @Override
    public void getLocation(int[] location) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, location});
            return;
        }
        // The caller's array is filled in place and nothing is returned, so the caller must pass
        // an array large enough for getImageLocation.
        previewImage.getImageLocation(location);
    }

    @Override
    public int getShowWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // The dispatched Object is unboxed from Integer, so a null result throws
            // NullPointerException.
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // If the shown width is fractional, the (int) cast truncates toward zero, so 120.7 is
        // reported as 120.
        return (int) previewImage.getImageShowWidth();
    }

    @Override
    public int getShowHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return (int) previewImage.getImageShowHeight();
    }
}
