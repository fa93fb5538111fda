/*
 * Forwards clicks accepted by the SafeClickListener base, which is built with 500L, to the owning
 * ActionLayer's onDoubleTouchScaleMode callback.
 */
package com.alrivik.feature.aichat.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ActionLayerClickTask extends listener.SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    final ActionLayer layer;

    ActionLayerClickTask(ActionLayer layer) {
        this.layer = layer;
        super(500L);
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // When the static hook supports id "1", it receives this listener and the view, and the
        // layer callback is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        layer.onDoubleTouchScaleMode.invoke();
    }
}
