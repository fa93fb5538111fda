/*
 * When an image region finishes, creates the "paper_edit" transition and prepares its binder on
 * the edit window. It passes a PreviewTransitionCallback that binds the window's views, then
 * reports true to an optional callback.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.MTransitionManager;

public class PreviewTransitionListener extends SubsamplingScaleImageView.ImageRegion {
    private static transient ISurgeon $surgeonFlag;

    final CyleRioWindowManager windowManager;
    final ValueCallback2 callback;

    PreviewTransitionListener(final CyleRioWindowManager windowManager, final ValueCallback2 callback) {
        this.windowManager = windowManager;
        this.callback = callback;
    }

    @Override // com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView.ImageRegion
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        final MTransition transition = MTransitionManager.getInstance().create("paper_edit");
        // prepare is called before the callback is told, so whoever receives true gets it after
        // the transition has been prepared.
        transition.getBinder().prepare(CyleRioWindowManager.getWindow(this.windowManager), new PreviewTransitionCallback(this, transition));
        // A null callback is allowed; the transition is still prepared.
        if (this.callback != null) {
            this.callback.onReceiveValue(Boolean.TRUE);
        }
    }
}
