/*
 * Debounced click listener for a research-process card. It keeps the card holder and a list of
 * steps from construction. On each accepted click that no hot patch takes over, it makes three
 * calls on the holder: log the steps' status, send init data, then report a card event.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.AiDRSResearchProcessData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

import java.util.List;

public final class ResearchStepsClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final DrsResearchProcessCardHolder holder;

    final List<AiDRSResearchProcessData.Step> steps;

    ResearchStepsClickListener(DrsResearchProcessCardHolder holder, List<AiDRSResearchProcessData.Step> steps) {
        super();
        this.holder = holder;
        this.steps = steps;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Hot-patch hook: a patched implementation replaces this method when present
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // The list passed here is the one given to the constructor, not one read back from the
        // holder. The three calls always run in this order.
        this.holder.logStepsStatus(this.steps);
        this.holder.sendInitData();
        this.holder.reportCardEvent();
    }
}
