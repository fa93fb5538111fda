/*
 * Debounced click listener that, on each accepted click no hot patch takes over, hands the DRS
 * report card holder and the report view model given at construction to
 * MDDRSReportCardHolder.sendDrsReport.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class OutlineCardParentClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final MDDRSReportCardHolder parentHolder;

    final AiDrsReportViewModel cardData;

    OutlineCardParentClickListener(MDDRSReportCardHolder parentHolder, AiDrsReportViewModel cardData) {
        super();
        this.parentHolder = parentHolder;
        this.cardData = cardData;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Hot-patch hook: a patched implementation replaces this method when present
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // Both arguments are final fields, so sending different report data needs a new listener
        // instance.
        MDDRSReportCardHolder.sendDrsReport(this.parentHolder, this.cardData);
    }
}
