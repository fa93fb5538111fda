package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.MTransitionManager;

/**
 * Once the preview image finishes loading, it prepares the transition and then reports readiness.
 */
public class PreviewTransitionListener extends SubsamplingScaleImageView.g_2 {
    private static transient ISurgeon $surgeonFlag;

    final /* synthetic */ CyleRioWindowManager this$0;
    final /* synthetic */ ValueCallback2 val$callback;

    PreviewTransitionListener(final CyleRioWindowManager this$0, final ValueCallback2 val$callback) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
    }

    @Override // com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView.g_2
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The id "paper_edit" must match the name used on the other side of the transition.
        final MTransition transition = MTransitionManager.getInstance().create("paper_edit");
        transition.getBinder().prepare(CyleRioWindowManager.getWindow(this.this$0), new PreviewTransitionCallback(this, transition));
        // The callback is optional. It is notified only after prepare has been called, always with
        // TRUE.
        if (this.val$callback != null) {
            this.val$callback.onReceiveValue(Boolean.TRUE);
        }
    }
}
