/*
 * Debounced click handler that dismisses its panel layer. Unless the ISurgeon dispatcher takes the
 * tap, it reports a hide click with the layer's current open params and then closes the layer.
 */
package com.talvovex.wellevex2;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.ui.view.DebouncedClickListenerBase;

public class LayerClickListener extends DebouncedClickListenerBase {
    private static transient ISurgeon $surgeonFlag;
    final WelleVex2PanelLayer panelLayer;

    LayerClickListener(WelleVex2PanelLayer layer) {
        super(true);
        this.panelLayer = layer;
    }

    @Override // app.ui.view.DebouncedClickListenerBase
    public void onDebouncedClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        WelleVex2PanelLayer layer = this.panelLayer;
        // The hide click is reported first, with the params as they stand before closing.
        PanelStatReporter.reportHideClick(layer.getOpenParams());
        layer.close(true);
    }
}
