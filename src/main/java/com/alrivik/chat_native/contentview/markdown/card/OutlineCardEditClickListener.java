/*
 * Debounced click listener for the edit action of an AI writer outline card. It keeps the parent
 * holder, card data and message load given at construction. On each accepted click that no hot
 * patch takes over, it passes them to AiWriterOutlineTextCardHolder.reportOutlineAction under the
 * "chat_outline_card_edit" tag. It then sends an outline-edit report through the chat context's
 * result card reporter.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad;
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class OutlineCardEditClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;

    final MessageMultiLoad multiLoad;
    final AiWriterCommonData cardData;
    final AiWriterOutlineTextCardHolder parentHolder;

    OutlineCardEditClickListener(AiWriterOutlineTextCardHolder parentHolder, AiWriterCommonData cardData, MessageMultiLoad multiLoad) {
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
        // The static helper gets the parent holder as an explicit argument, together with the
        // stored data and load.
        AiWriterOutlineTextCardHolder.reportOutlineAction(this.parentHolder, this.cardData, "chat_outline_card_edit", this.multiLoad);
        // The request id is read at click time from the QA UI state of the same message view model
        // that supplies the reporter.
        this.parentHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter().reportWriteLongDocOutlineEdit(
                this.parentHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId()
        );
    }
}
