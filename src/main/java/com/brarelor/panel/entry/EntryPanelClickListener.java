/*
 * Click handler for an entry panel item: a click reads the panel's current PanelConfig and passes
 * it to the item click listener, and does nothing when that config is null, so the listener never
 * receives null.
 */
package com.brarelor.panel.entry;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import dl.PanelConfig;
import listener.SafeClickListener;

public final class EntryPanelClickListener extends SafeClickListener {
    EntryPanelClickListener(EntryPanelViewHolder panel, EntryPanelViewHolder.ItemClickListener holder) {
        this.panel = panel;
        this.holder = holder;
    }

    @Override
    protected void onSafeClick(View v) {
        // If an ISurgeon handler reports support for id "1", the click is handed to it with this
        // listener and the view, and the normal body is skipped.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        PanelConfig panelConfig = this.panel.getPanelConfig();
        if (panelConfig != null) {
            this.holder.onItemClick(panelConfig);
        }
    }

    private transient static ISurgeon $surgeonFlag;

    final EntryPanelViewHolder panel;

    final EntryPanelViewHolder.ItemClickListener holder;

}
