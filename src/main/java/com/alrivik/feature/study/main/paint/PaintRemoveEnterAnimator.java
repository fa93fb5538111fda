/*
 * Builds the enter transition from the camera screen into the paint-remove window when the
 * transition framework calls onPrepareTransition. Views from the new window are added to the end
 * scene, and elements found in the start scene are given offsets: top items slide up by half the
 * root height, bottom panels slide down by half, and the camera image is moved and scaled onto the
 * paint canvas. The presenter supplies the window whose views are read, and the MTransition
 * supplies both scenes; both are fixed at construction.
 */
package com.alrivik.feature.study.main.paint;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener;

public class PaintRemoveEnterAnimator implements TransitionListener {
    /**
     * When this hook reports support for a key, the method hands its arguments to it and returns
     * without running its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    final PaintRemoveWindowPresenter controller;
    final MTransition transition;

    PaintRemoveEnterAnimator(PaintRemoveWindowPresenter paintRemoveWindowPresenter, MTransition mTransition) {
        this.controller = paintRemoveWindowPresenter;
        this.transition = mTransition;
    }

    @Override
    public void onPrepareTransition(TransitionElement pRoot) {
        PaintRemoveWindowPresenter controller2 = this.controller;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, pRoot});
            return;
        }
        // Any exception thrown during setup is caught and discarded, so the steps after the one
        // that threw are not applied.
        try {
            View bottomPanel = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2)).getPayRemindLayout();
            MTransition mTransition = this.transition;
            // The pay reminder is animated only when it exists and is visible. It is added to the
            // end scene and offset upward by half the root height; a root 1920 tall gives -960,
            // and integer division truncates toward zero for odd heights.
            if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE) {
                TransitionElement payRemindElement = mTransition.getEndScene().addElement("payRemindLayout", bottomPanel);
                payRemindElement.setTranslationY((-pRoot.getHeight()) / 2);
                payRemindElement.attachTo(pRoot);
            }
            View freeCountLayout = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2)).getFreeCountRemindLayout();
            if (freeCountLayout != null && freeCountLayout.getVisibility() == View.VISIBLE) {
                TransitionElement freeCountElement = mTransition.getEndScene().addElement("freeCountRemindLayout", freeCountLayout);
                freeCountElement.setTranslationY((-pRoot.getHeight()) / 2);
                freeCountElement.attachTo(pRoot);
            }
            // The top bar and bottom bar are used without a null check, while the banner, filter
            // and level-2 panel are treated as optional.
            TransitionElement topBarElement = mTransition.getStartScene().findElement("topBar");
            topBarElement.setTranslationY((-pRoot.getHeight()) / 2);
            topBarElement.attachTo(pRoot);
            // The level-3 panel and the do/redo layout start half the root height below their
            // place and end at 0, so they rise into position. The start-scene bottom elements
            // below are aligned to this level-3 element.
            TransitionElement bottomLevel3Element = mTransition.getEndScene().addElement("level3Panel", ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2)).getBottomPanel());
            bottomLevel3Element.setStartTranslationY(pRoot.getHeight() / 2);
            bottomLevel3Element.setTranslationY(0);
            TransitionElement dorePlaceElement = mTransition.getEndScene().addElement("doredo", PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2).getDoRedoLayout());
            dorePlaceElement.setStartTranslationY(pRoot.getHeight() / 2);
            dorePlaceElement.setTranslationY(0);
            // Start-scene bottom elements move down by half the root height and are aligned to the
            // level-3 element, so they travel with the panel that replaces them.
            TransitionElement actionBarElement = mTransition.getStartScene().findElement("actionBar");
            actionBarElement.setTranslationY(pRoot.getHeight() / 2);
            actionBarElement.attachTo(pRoot);
            actionBarElement.alignTo(bottomLevel3Element);
            // The banner, if present, fades from fully opaque to transparent.
            TransitionElement bannerElement = mTransition.getStartScene().findElement("banner");
            if (bannerElement != null) {
                bannerElement.animateAlpha(1.0f, 0.0f);
            }
            TransitionElement filterElement = mTransition.getStartScene().findElement("filterPanel");
            if (filterElement != null) {
                filterElement.setTranslationY(pRoot.getHeight() / 2);
                filterElement.attachTo(pRoot);
                filterElement.alignTo(bottomLevel3Element);
            }
            TransitionElement bottomLevel2Element = mTransition.getStartScene().findElement("level2Panel");
            if (bottomLevel2Element != null) {
                bottomLevel2Element.setTranslationY(pRoot.getHeight() / 2);
                bottomLevel2Element.attachTo(pRoot);
                bottomLevel2Element.alignTo(bottomLevel3Element);
            }
            TransitionElement bottomLevel1Element = mTransition.getStartScene().findElement("bottomBar");
            bottomLevel1Element.setTranslationY(pRoot.getHeight() / 2);
            bottomLevel1Element.attachTo(pRoot);
            bottomLevel1Element.alignTo(bottomLevel3Element);
            // The camera image moves and scales onto the paint canvas of the new window
            TransitionElement imageElement = mTransition.getStartScene().findElement("image");
            TransitionElement paintGroupElement = mTransition.getEndScene().addElement("image", PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2).getPaintGroupLayout());
            // The matrix offsets are clamped at zero and taken off both sides to get the visible
            // image size. For example, a width of 1080 with matrixTranslateX 40 gives an
            // imageWidth of 1000.
            float minX = Math.max(imageElement.getExtras().getFloat("matrixTranslateX"), 0.0f);
            float minY = Math.max(imageElement.getExtras().getFloat("matrixTranslateY"), 0.0f);
            int imageWidth = (int) (((float) imageElement.getWidth()) - (minX * 2.0f));
            int imageHeight = (int) (((float) imageElement.getHeight()) - (2.0f * minY));
            int[] iArr = imageElement.getLocation();
            int imageCenterX = iArr[0] + (imageElement.getWidth() / 2);
            int imageCenterY = iArr[1] + (imageElement.getHeight() / 2);
            // The canvas size stored with the start image, defaulting to 0, is passed to the paint
            // group. Entries 3 and 4 of the returned array are used as the canvas width and height
            // at the end.
            int canvasWidth = imageElement.getExtras().getInt("width", 0);
            int canvasHeight = imageElement.getExtras().getInt("height", 0);
            float[] canvasScaleAndRect = PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2).getPaintGroupLayout().computeMatrixValues(canvasWidth, canvasHeight);
            int endCanvasWidth = (int) canvasScaleAndRect[3];
            int endCanvasHeight = (int) canvasScaleAndRect[4];
            int[] iArr2 = paintGroupElement.getLocation();
            int endCenterX = iArr2[0] + (paintGroupElement.getWidth() / 2);
            int endCenterY = iArr2[1] + (paintGroupElement.getHeight() / 2);
            // The paint group itself stays invisible (alpha 0 to 0); only the image attached to it
            // is seen moving.
            paintGroupElement.animateAlpha(0.0f, 0.0f);
            paintGroupElement.attachTo(pRoot);
            // The image moves from its own center to the paint group's center and is scaled so the
            // visible image matches the end canvas. For example, an imageWidth of 1000 and an
            // endCanvasWidth of 900 give scaleX 0.9; an imageWidth of 0 would give an infinite
            // scale.
            imageElement.setTranslationX(endCenterX - imageCenterX);
            imageElement.setTranslationY(endCenterY - imageCenterY);
            imageElement.setScaleX(((float) endCanvasWidth) / ((float) imageWidth));
            imageElement.setScaleY(((float) endCanvasHeight) / ((float) imageHeight));
            imageElement.attachTo(paintGroupElement);
        } catch (Exception e) {
        }
    }
}
