/*
 * Debounced click listener for the generate action of an AI writer outline card. It keeps the
 * parent holder, card data and message load given at construction. On each accepted click that no
 * hot patch takes over, it calls AiWriterOutlineTextCardHolder.reportOutlineAction with the
 * "chat_outline_card_generate" tag. It then calls reportWriteLongDocOutlineGeneral on the chat
 * context's result card reporter.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad;
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class OutlineCardGenerateClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;

    final MessageMultiLoad multiLoad;
    final AiWriterCommonData cardData;
    final AiWriterOutlineTextCardHolder parentHolder;

    OutlineCardGenerateClickListener(AiWriterOutlineTextCardHolder parentHolder, AiWriterCommonData cardData, MessageMultiLoad multiLoad) {
        super();
        this.parentHolder = parentHolder;
        this.cardData = cardData;
        this.multiLoad = multiLoad;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Hot-patch hook: a patched implementation replaces this method when present
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // The tag string is the only thing this step changes from the edit listener. The holder,
        // data and load are the stored fields.
        AiWriterOutlineTextCardHolder.reportOutlineAction(this.parentHolder, this.cardData, "chat_outline_card_generate", this.multiLoad);
        // The request id is looked up at click time from the message view model's current QA UI
        // state, not stored in the listener.
        this.parentHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter().reportWriteLongDocOutlineGeneral(
                this.parentHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId()
        );
    }
}
