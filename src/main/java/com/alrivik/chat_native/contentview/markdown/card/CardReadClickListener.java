/*
 * Debounced click handler for reading a long-text writer card. A click sends the writer event
 * "chat_long_card_read" with the card data. It then reports a long-document click with source
 * "card" under the request id taken from the holder's message view model.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class CardReadClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final AiWriterLongMainTextCardHolder holder;
    final AiWriterCommonData data;

    CardReadClickListener(AiWriterLongMainTextCardHolder holder, AiWriterCommonData data) {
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
        // The request id comes from the QA UI state at the moment of the click.
        aiWriterLongMainTextCardHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter().reportWriteLongDocClick(aiWriterLongMainTextCardHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId(), "card");
    }
}
