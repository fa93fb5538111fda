/*
 * Unfolds its owning WelleVex2ReferTypeLayout on a debounced click by calling setFolded(false).
 * When the static ISurgeon reports support for key "1", the click is handed to it instead and the
 * layout is left as it is.
 */
package com.talvovex.wellevex2.tab.common.upload.refer;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.ui.view.DebouncedClickListenerBase;

public class WelleVex2ReferFoldListener extends DebouncedClickListenerBase {
    private static transient ISurgeon $surgeonFlag;

    final WelleVex2ReferTypeLayout owner;

    @Override
    public void onDebouncedClick(final View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        this.owner.setFolded(false);
    }


    WelleVex2ReferFoldListener(final WelleVex2ReferTypeLayout layout) {
        super(true);
        this.owner = layout;
    }
}
