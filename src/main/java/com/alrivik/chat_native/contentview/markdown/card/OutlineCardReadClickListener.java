/*
 * Debounced click listener for the read action of an AI writer outline card. It keeps the parent
 * holder, card data and a card view model. On each accepted click that no hot patch takes over, it
 * takes the message load from that view model and calls reportOutlineAction with the
 * "chat_outline_card_read" tag. It then sends an outline-click report with the request id and the
 * source "card".
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad;
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class OutlineCardReadClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;

    final AiWriterCardViewModel actionHolder;
    final AiWriterCommonData cardData;
    final AiWriterOutlineTextCardHolder parentHolder;

    OutlineCardReadClickListener(AiWriterOutlineTextCardHolder parentHolder, AiWriterCommonData cardData, AiWriterCardViewModel actionHolder) {
        super();
        this.parentHolder = parentHolder;
        this.cardData = cardData;
        this.actionHolder = actionHolder;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Hot-patch hook: a patched implementation replaces this method when present
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // Unlike the edit and generate listeners, which store a load at construction, this one
        // reads the load from the card view model on every click.
        final MessageMultiLoad multiLoad = actionHolder.getMessageLoad();
        AiWriterOutlineTextCardHolder.reportOutlineAction(this.parentHolder, this.cardData, "chat_outline_card_read", multiLoad);
        // The second argument "card" goes to reportWriteLongDocOutlineClick beside the request id.
        // The request id is read now from the current QA UI state.
        this.parentHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter().reportWriteLongDocOutlineClick(
                this.parentHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId(),
                "card"
        );
    }
}
