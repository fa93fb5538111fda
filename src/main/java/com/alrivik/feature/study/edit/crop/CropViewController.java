/*
 * Turns crop-view state callbacks into changes on an AbsImageCropWindow's glass layout: its
 * gravity, its visibility, and a drag-finished notice to the window.
 */
package com.alrivik.feature.study.edit.crop;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CropViewController implements CropStateListener {

    final AbsImageCropWindow cropWindow;

    CropViewController(AbsImageCropWindow cropWindow){
        this.cropWindow = cropWindow;
    }

    @Override
    public void alignCropView(boolean rotateNinetyDegree, boolean reverseRotateNinetyDegree) {
        // The cast assumes the glass layout sits in a FrameLayout; any other parent makes this
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) AbsImageCropWindow.getGlassLayout(cropWindow).getLayoutParams();
        if (reverseRotateNinetyDegree) {
            layoutParams.gravity = Gravity.START;
        } else {
            layoutParams.gravity = Gravity.END;
        }
        // Setting the params again triggers a relayout, which changing the gravity field alone
        // would not.
        AbsImageCropWindow.getGlassLayout(cropWindow).setLayoutParams(layoutParams);
        AbsImageCropWindow.getGlassLayout(cropWindow).invalidate();
    }

    @Override
    public void showCropView(boolean hideConfirmBtn) {
        AbsImageCropWindow.getGlassLayout(cropWindow).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCropView(boolean isCropChanged, boolean isPerspective) {
        // The window updates its border mode and stats before the glass layout disappears.
        cropWindow.onCropDragFinished(isCropChanged, isPerspective);
        AbsImageCropWindow.getGlassLayout(cropWindow).setVisibility(View.GONE);
    }
}
