/*
 * A SafeClickListener whose click handler calls the owning panel's onComparePressed. If the static
 * hook accepts key 1, it receives the listener and view instead.
 */
package com.brarelor.panel;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public final class PanelDismissClickListener extends SafeClickListener {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Set once by the package-private constructor.
     */
    final AbsToolPanel panel;

    PanelDismissClickListener(AbsToolPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    protected void onViewClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        this.panel.onComparePressed();
    }

}
