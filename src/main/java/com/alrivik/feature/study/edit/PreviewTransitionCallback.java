/*
 * Binds the views of the edit window to named elements of an MTransition when the transition asks
 * for them. The top bar, action bar, bottom bar and image are bound every time. The banner, filter
 * panel, level-2 panel and translate panel are bound only when they exist and are visible. The
 * image element also gets the translation and source size of the centered image, read from its
 * display matrix.
 */
package com.alrivik.feature.study.edit;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBinder;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener;

public class PreviewTransitionCallback implements TransitionListener {
    private static transient ISurgeon $surgeonFlag;

    final PreviewTransitionListener listener;
    final MTransition transition;

    /**
     * The listener supplies the window manager, and the transition supplies the binder used for
     * each bind.
     */
    PreviewTransitionCallback(final PreviewTransitionListener listener, final MTransition transition) {
        this.listener = listener;
        this.transition = transition;
    }

    @Override // com.alrivik.mtransition.TransitionListener
    public void onBindElements(final TransitionElement element) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, element});
            return;
        }
        final TransitionBinder binder = this.transition.getBinder();
        binder.bind("topBar", CyleRioWindowManager.getWindow(this.listener.windowManager).getTopBar());
        final TransitionBinder actionBarBinder = this.transition.getBinder();
        actionBarBinder.bind("actionBar", CyleRioWindowManager.getWindow(this.listener.windowManager).getPreviewActionBar());
        // Hidden or absent optional views are left out, so the transition only sees these panels
        // when they are on screen. Each check tests for null first, then visibility.
        if (CyleRioWindowManager.getWindow(this.listener.windowManager).getBannerView() != null && CyleRioWindowManager.getWindow(this.listener.windowManager).getBannerView().getVisibility() == View.VISIBLE) {
            this.transition.getBinder().bind("banner", CyleRioWindowManager.getWindow(this.listener.windowManager).getBannerView());
        }
        if (CyleRioWindowManager.getWindow(this.listener.windowManager).getFilterSelectView() != null && CyleRioWindowManager.getWindow(this.listener.windowManager).getFilterSelectView().getVisibility() == View.VISIBLE) {
            this.transition.getBinder().bind("filterPanel", CyleRioWindowManager.getWindow(this.listener.windowManager).getFilterSelectView());
        }
        if (CyleRioWindowManager.getWindow(this.listener.windowManager).getLevel2BottomPanel() != null && CyleRioWindowManager.getWindow(this.listener.windowManager).getLevel2BottomPanel().getVisibility() == View.VISIBLE) {
            this.transition.getBinder().bind("level2Panel", CyleRioWindowManager.getWindow(this.listener.windowManager).getLevel2BottomPanel());
        }
        if (CyleRioWindowManager.getWindow(this.listener.windowManager).getTranslatePanelView() != null && CyleRioWindowManager.getWindow(this.listener.windowManager).getTranslatePanelView().getVisibility() == View.VISIBLE) {
            this.transition.getBinder().bind("translatePanel", CyleRioWindowManager.getWindow(this.listener.windowManager).getTranslatePanelView());
        }
        this.transition.getBinder().bind("bottomBar", CyleRioWindowManager.getWindow(this.listener.windowManager).getBottomBar());
        // bind returns the element created for the view, which is kept so extras can be attached
        // to the image.
        final TransitionElement imageElement = this.transition.getBinder().bind("image", CyleRioWindowManager.getWindow(this.listener.windowManager).getImageViewPreview());
        try {
            final StatefulPageImageView.ImageDisplayInfo centerImageDisplayInfo = CyleRioWindowManager.getWindow(this.listener.windowManager).getCenterImageDisplayInfo();
            // android.graphics.Matrix stores its nine values row by row, so index 2 is the x
            // translation and index 5 the y translation.
            final float[] array = new float[9];
            centerImageDisplayInfo.matrix.getValues(array);
            final float translateX = array[2];
            final float translateY = array[5];
            imageElement.getExtras().putFloat("matrixTranslateX", translateX);
            imageElement.getExtras().putFloat("matrixTranslateY", translateY);
            // width and height are the source dimensions from the display info, not the view's
            // size.
            imageElement.getExtras().putInt("width", centerImageDisplayInfo.sourceWidth);
            imageElement.getExtras().putInt("height", centerImageDisplayInfo.sourceHeight);
        }
        catch (Exception e) {}
    }
}
