package com.alrivik.feature.study.edit;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBinder;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener;

/**
 * Binds the edit window's views to named transition elements so the "paper_edit" transition can
 * animate them.
 */
public class PreviewTransitionCallback implements TransitionListener {
    private static transient ISurgeon $surgeonFlag;

    final /* synthetic */ PreviewTransitionListener this$1;
    final /* synthetic */ MTransition val$transition;

    PreviewTransitionCallback(final PreviewTransitionListener this$1, final MTransition val$transition) {
        this.this$1 = this$1;
        this.val$transition = val$transition;
    }

    @Override // com.alrivik.mtransition.TransitionListener
    public void onBindElements(final TransitionElement element) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, element});
            return;
        }
        final TransitionBinder binder = this.val$transition.getBinder();
        // topBar, actionBar, bottomBar and image are always bound. Panels are bound only when
        // present and visible.
        binder.bind("topBar", CyleRioWindowManager.getWindow(this.this$1.this$0).getTopBar());
        final TransitionBinder actionBarBinder = this.val$transition.getBinder();
        actionBarBinder.bind("actionBar", CyleRioWindowManager.getWindow(this.this$1.this$0).getPreviewActionBar());
        // A null or hidden panel stays unbound, so the transition only sees views that are
        // actually on screen.
        if (CyleRioWindowManager.getWindow(this.this$1.this$0).getBannerView() != null && CyleRioWindowManager.getWindow(this.this$1.this$0).getBannerView().getVisibility() == View.VISIBLE) {
            this.val$transition.getBinder().bind("banner", CyleRioWindowManager.getWindow(this.this$1.this$0).getBannerView());
        }
        if (CyleRioWindowManager.getWindow(this.this$1.this$0).getFilterSelectView() != null && CyleRioWindowManager.getWindow(this.this$1.this$0).getFilterSelectView().getVisibility() == View.VISIBLE) {
            this.val$transition.getBinder().bind("filterPanel", CyleRioWindowManager.getWindow(this.this$1.this$0).getFilterSelectView());
        }
        if (CyleRioWindowManager.getWindow(this.this$1.this$0).getLevel2BottomPanel() != null && CyleRioWindowManager.getWindow(this.this$1.this$0).getLevel2BottomPanel().getVisibility() == View.VISIBLE) {
            this.val$transition.getBinder().bind("level2Panel", CyleRioWindowManager.getWindow(this.this$1.this$0).getLevel2BottomPanel());
        }
        if (CyleRioWindowManager.getWindow(this.this$1.this$0).getTranslatePanelView() != null && CyleRioWindowManager.getWindow(this.this$1.this$0).getTranslatePanelView().getVisibility() == View.VISIBLE) {
            this.val$transition.getBinder().bind("translatePanel", CyleRioWindowManager.getWindow(this.this$1.this$0).getTranslatePanelView());
        }
        this.val$transition.getBinder().bind("bottomBar", CyleRioWindowManager.getWindow(this.this$1.this$0).getBottomBar());
        // The image element carries extras describing where the picture sits, so the animation can
        // start from the same spot.
        final TransitionElement imageElement = this.val$transition.getBinder().bind("image", CyleRioWindowManager.getWindow(this.this$1.this$0).getImageViewPreview());
        // If the display info is missing or reading it throws, the image is bound without extras.
        // Elements bound earlier are kept.
        try {
            final StatefulPageImageView.ImageDisplayInfo centerImageDisplayInfo = CyleRioWindowManager.getWindow(this.this$1.this$0).getCenterImageDisplayInfo();
            // Matrix.getValues fills a row-major 3x3 array. Index 2 is the X translation and index
            // 5 is the Y translation. For example, a matrix translating by (40, 120) gives
            // array[2]=40 and array[5]=120.
            final float[] array = new float[9];
            centerImageDisplayInfo.matrix.getValues(array);
            final float translateX = array[2];
            final float translateY = array[5];
            imageElement.getExtras().putFloat("matrixTranslateX", translateX);
            imageElement.getExtras().putFloat("matrixTranslateY", translateY);
            // Source size is the bitmap size, not the on-screen view size.
            imageElement.getExtras().putInt("width", centerImageDisplayInfo.sourceWidth);
            imageElement.getExtras().putInt("height", centerImageDisplayInfo.sourceHeight);
        }
        catch (Exception e) {}
    }
}
