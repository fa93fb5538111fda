/*
 * Click handler for the result layer's close button. Each onDebouncedClick call is forwarded to
 * the layer's onCloseRequested, so any subclass override of that method runs as well.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.ui.view.DebouncedClickListenerBase;

public class CloseClickListener extends DebouncedClickListenerBase {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once by the package-private constructor, and the layer it names is the one closed on
     * every click.
     */
    final ASHomeCreatePolishResultLayer layer;

    CloseClickListener(ASHomeCreatePolishResultLayer layer1) {
        super(true);
        layer = layer1;
    }

    @Override
    public void onDebouncedClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        layer.onCloseRequested();
    }
}
