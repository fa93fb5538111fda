/*
 * Reacts to expand-state changes on an AI track card by updating the holder's same-request flag
 * and refreshing the card's content. The holder, callback, card id, view model and expanded value
 * are fixed at construction and passed unchanged to every refresh, so only the flag differs
 * between calls.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;

public final class AiTrackCardToggleListener implements AiTrackExpandListener {
    private static transient ISurgeon $surgeonFlag;
    final AiTrackCardHolder holder;
    final AiTrackCallback callback;
    final String cardId;
    final MarkDownMessageViewModel viewModel;
    final boolean expanded;

    AiTrackCardToggleListener(AiTrackCardHolder aiTrackCardHolder, AiTrackCallback aiTrackCallback, String cardId, MarkDownMessageViewModel markDownMessageViewModel, boolean expanded) {
        this.holder = aiTrackCardHolder;
        this.callback = aiTrackCallback;
        this.cardId = cardId;
        this.viewModel = markDownMessageViewModel;
        this.expanded = expanded;
    }

    @Override // com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.AiTrackExpandListener
    public void onExpandChanged(boolean z) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(z)});
        } else if (AiTrackCardHolder.isSameRequest(this.holder) != z) {
            AiTrackCardHolder.setSameRequest(this.holder, z);
            AiTrackCardHolder.refreshContent(this.holder, this.callback, this.cardId, this.viewModel, this.expanded, AiTrackCardHolder.isSameRequest(this.holder));
        }
    }
}
