/*
 * Debounced click handler for the edit action on a long-text writer card. A click sends the writer
 * event "chat_long_card_edit" with the card data. It then reports a long-document edit under the
 * request id taken from the holder's message view model, unless the instrumentation hook takes the
 * call.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class CardEditClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final AiWriterLongMainTextCardHolder holder;
    final AiWriterCommonData data;

    CardEditClickListener(AiWriterLongMainTextCardHolder holder, AiWriterCommonData data) {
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
        AiWriterLongMainTextCardHolder aiWriterLongMainTextCardHolder = holder;
        AiWriterLongMainTextCardHolder.sendAiWriteEvent(aiWriterLongMainTextCardHolder, data, "chat_long_card_edit");
        // The reporter and the request id are looked up on each click, through the holder's
        // current block handler.
        aiWriterLongMainTextCardHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter().reportWriteLongDocEdit(aiWriterLongMainTextCardHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId());
    }
}
