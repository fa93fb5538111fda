/*
 * Handles a tap on one model row of the option adapter. Unless that row is already selected, it
 * moves the selection to the tapped row and redraws both the old and new rows. It then calls the
 * adapter's selection listener and reports the chosen model's key and name for the current
 * sub-panel. The selected position lives in the owner adapter and is read and written through its
 * static accessors, so this listener keeps no selection of its own.
 */
package com.talvovex.wellevex2.tab.image.option;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;
import app.cms2.ModelInfo;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.collections.CollectionsKt;

public final class ModelOptionClickListener extends DebouncedClickListenerBase {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Adapter whose selected position, item list, selection listener, observer and panel type this
     * listener reads; the holder gives the tapped row's position.
     */
    final ModelOptionView.OptionAdapter owner;
    final ModelOptionView.OptionAdapter.OptionViewHolder holder;

    ModelOptionClickListener(ModelOptionView.OptionAdapter owner, ModelOptionView.OptionAdapter.OptionViewHolder holder) {
        super(true);
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onDebouncedClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook supports id "1", the click is dispatched to it and the
        // body below is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // Tapping the row that is already selected does nothing, so no redraw, callback or report
        // happens a second time.
        if (ModelOptionView.OptionAdapter.selectedPositionOf(this.owner) == this.holder.getAbsoluteAdapterPosition()) {
            return;
        }
        int oldSelectedPos = ModelOptionView.OptionAdapter.selectedPositionOf(this.owner);
        // The old row is notified before the position changes so it can redraw as unselected;
        // moving from 2 to 5 notifies 2, stores 5, then notifies 5.
        owner.notifyItemChanged(oldSelectedPos);
        ModelOptionView.OptionAdapter.setSelectedPositionOf(this.owner, this.holder.getAbsoluteAdapterPosition());
        owner.notifyItemChanged(ModelOptionView.OptionAdapter.selectedPositionOf(this.owner));
        ModelOptionView.OptionSelectListener listener = ModelOptionView.OptionAdapter.getOptionSelectListener(this.owner);
        if (listener != null) {
            listener.onSelectionChanged(oldSelectedPos, this.holder.getAbsoluteAdapterPosition());
        }
        PanelOpenParams panelParams = WelleVexHelper.getSubPanel(this.owner.getObserver());
        String panelType = this.owner.getPanelType();
        // getOrNull returns null when the stored position is outside the item list, for example
        // the -1 no-position value, so the key and name then reach the report as null.
        ModelInfo selectedItem = (ModelInfo) CollectionsKt.getOrNull(ModelOptionView.OptionAdapter.getItems(this.owner), ModelOptionView.OptionAdapter.selectedPositionOf(this.owner));
        String key = selectedItem != null ? selectedItem.getKey() : null;
        ModelInfo selectedItem2 = (ModelInfo) CollectionsKt.getOrNull(ModelOptionView.OptionAdapter.getItems(this.owner), ModelOptionView.OptionAdapter.selectedPositionOf(this.owner));
        PanelStatReporter.reportModelSettingsModelClick(panelParams, panelType, key, selectedItem2 != null ? selectedItem2.getName() : null);
    }
}
