/*
 * Debounced click listener with the same fields and click body as OutlineCardReadClickListener. It
 * handles the read action of an AI writer outline card. On each accepted click that no hot patch
 * takes over, it reads the message load from the card view model, calls reportOutlineAction with
 * "chat_outline_card_read", and reports an outline click with source "card".
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad;
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

public final class OutlineCardReadHandler extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;

    final AiWriterCardViewModel actionHolder;
    final AiWriterCommonData cardData;
    final AiWriterOutlineTextCardHolder parentHolder;

    OutlineCardReadHandler(AiWriterOutlineTextCardHolder parentHolder, AiWriterCommonData cardData, AiWriterCardViewModel actionHolder) {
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
        // The load comes from the card view model at click time, so it is whatever that view model
        // holds when the tap arrives.
        final MessageMultiLoad multiLoad = actionHolder.getMessageLoad();
        AiWriterOutlineTextCardHolder.reportOutlineAction(this.parentHolder, this.cardData, "chat_outline_card_read", multiLoad);
        // The request id is fetched through the parent holder's block handler at click time, and
        // "card" is passed as the second argument.
        this.parentHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter().reportWriteLongDocOutlineClick(
                this.parentHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId(),
                "card"
        );
    }
}
