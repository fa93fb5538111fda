/*
 * Turns clicks into calls of an ActionLayer's confirm callback, building on SafeClickListener with
 * 500L passed to its constructor. The click handler checks the hook before acting.
 */
package com.alrivik.feature.aichat.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ActionDebouncedClickListener extends listener.SafeClickListener {
    // Hotfix hook: when it supports a call key, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;
    final ActionLayer layer;

    ActionDebouncedClickListener(ActionLayer actionLayer) {
        super(500L);
        this.layer = actionLayer;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // Each call that the hook does not take runs the layer's confirm callback; the clicked
        // view is never read.
        this.layer.confirm.invoke();
    }
}
