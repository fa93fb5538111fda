/*
 * Debounced click handler for a research report card. A click first sends the report through
 * MDDRSReportCardHolder.sendDrsReport with the listener's view model. It then reports a card
 * action click under the current request id. The report carries source "card", the DRS tool scene
 * value, the DRSReport card type and a fixed event category.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.utils.ViewUtils;
import com.alrivik.chat_native.input.tools.data.AiToolScene;
import com.alrivik.chat_native.report.ChatResultCardReporter;

public final class DrsReportClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final MDDRSReportCardHolder holder;
    final AiDrsReportViewModel scene;

    DrsReportClickListener(MDDRSReportCardHolder holder, AiDrsReportViewModel scene) {
        this.holder = holder;
        this.scene = scene;
    }

    @Override
    public void onDebouncedClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        AiDrsReportViewModel aiDrsReportViewModel = scene;
        MDDRSReportCardHolder mDDRSReportCardHolder = holder;
        MDDRSReportCardHolder.sendDrsReport(mDDRSReportCardHolder, aiDrsReportViewModel);
        // The reporter and the request id are read on each click through the holder's message view
        // model.
        ChatResultCardReporter resultCardReporter = mDDRSReportCardHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter();
        String requestId = mDDRSReportCardHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId();
        // The card type comes from the DRSReport entry, not from a literal string.
        String type = ChatCardDef.DRSReport.getType();
        // The button text, item id, item position and event category take their defaults.
        resultCardReporter.reportCardActionClick(requestId, "card", "", "", "", AiToolScene.DRS.getValue(), type, "quark_chat");
    }
}
