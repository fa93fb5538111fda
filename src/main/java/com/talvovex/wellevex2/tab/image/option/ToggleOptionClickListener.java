/*
 * Flips the switch of a toggle option view on each debounced tap. It then reports the switch click
 * for the current sub-panel together with the label of the displayed item, or null when there is
 * none. The switch widget and observer are read from the view at click time, so the listener
 * follows whatever the view holds then.
 */
package com.talvovex.wellevex2.tab.image.option;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import search.aipicvideo.MellaZoVideoItem;

public final class ToggleOptionClickListener extends DebouncedClickListenerBase {
    private static transient ISurgeon $surgeonFlag;
    final ToggleOptionView toggleView;

    ToggleOptionClickListener(ToggleOptionView src) {
        super(true, 0L);
        this.toggleView = src;
    }

    @Override
    public void onDebouncedClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        this.toggleView.getSwitchWidget().toggle();
        PanelOpenParams panelParams = WelleVexHelper.getSubPanel(this.toggleView.observer);
        MellaZoVideoItem currentTabItem = WelleVexHelper.getDisplayItem(this.toggleView.observer);
        PanelStatReporter.reportSwitchOptionClick(panelParams, currentTabItem != null ? currentTabItem.getLabel() : null);
    }
}
