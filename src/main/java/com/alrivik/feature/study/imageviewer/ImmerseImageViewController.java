package com.alrivik.feature.study.imageviewer;

import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;

/**
 * Takes the immersive image view message (PageEventIds.OPEN_IMMERSE_IMAGE_VIEW).
 */
public class ImmerseImageViewController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        // No immersive image view window stands in the tree, so the message is taken and nothing opens.
    }
}
