/*
 * Declares the contract a topic crop view exposes: a callback for crop-frame touch events (down,
 * move, scroll, up), showing and hiding the frame, its backing View, the crop rectangle, image
 * rotation, and overlay and touch helpers.
 */
package com.alrivik.feature.study.edit.welsavio;

import android.graphics.Rect;
import android.view.View;

import overlay.CropOverlayHost;
import touch.TouchPointSource;

/**
 * 题目裁剪View协议
 */
public interface CropView {

    interface ShadowRectDrawer {

    }

    /**
     * Receives the crop frame's touch stream; onCropUp carries no coordinates.
     */
    interface CropFrameCallback {

        void onCropScroll(float dx, float dy);

        void onCropMove(float x, float y);

        void onCropDown(float x, float y);

        void onCropUp();
    }

    void setShadowRectDrawer(ShadowRectDrawer shadowRectDrawer);

    void setCropFrameCallback(CropFrameCallback cropFrameCallback);

    void showCropFrame();

    void hideCropFrame();

    View getView();

    Rect getCropRectAccordingToBimapCoordinate();

    int getImageRotation();

    CropOverlayHost getViewDrawListener();

    TouchPointSource getTouchHelper();
}
