/*
 * Debounced click listener with the same fields and click body as ResearchStepsClickListener. On
 * each accepted click that no hot patch takes over, it has the research-process holder log the
 * stored steps' status, send init data and report a card event, in that order.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.AiDRSResearchProcessData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

import java.util.List;

public final class ResearchStepsTapHandler extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final DrsResearchProcessCardHolder holder;

    final List<AiDRSResearchProcessData.Step> steps;

    ResearchStepsTapHandler(DrsResearchProcessCardHolder holder, List<AiDRSResearchProcessData.Step> steps) {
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
        // The steps argument is the list given at construction. The send and report calls that
        // follow take no arguments and act on the holder's own state.
        this.holder.logStepsStatus(this.steps);
        this.holder.sendInitData();
        this.holder.reportCardEvent();
    }
}
