/*
 * Debounced click handler for the look action on a long-text writer card. A click sends the same
 * "chat_long_card_read" writer event as the read listeners. It then reports a long-document click
 * with source "look" under the current request id.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class CardLookClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final AiWriterLongMainTextCardHolder holder;
    final AiWriterCommonData data;

    CardLookClickListener(AiWriterLongMainTextCardHolder holder, AiWriterCommonData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onDebouncedClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        AiWriterCommonData aiWriterCommonData = data;
        AiWriterLongMainTextCardHolder aiWriterLongMainTextCardHolder = holder;
        AiWriterLongMainTextCardHolder.sendAiWriteEvent(aiWriterLongMainTextCardHolder, aiWriterCommonData, "chat_long_card_read");
        // The "look" source is all that tells this click apart from a card read in the report,
        // because the writer event name is shared.
        aiWriterLongMainTextCardHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter().reportWriteLongDocClick(aiWriterLongMainTextCardHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId(), "look");
    }
}
