/*
 * Passes CommonRelateDialogFragment events back to the chat list. When the dialog closes, it tells
 * the message view model's markdown handler and then asks the owning WebSourceGroupEventHandler to
 * scroll the chat to the bottom. When the dialog height is known, it asks the owner to scroll so
 * the card stays visible. Each callback first checks the static instrumentation hook and, if the
 * hook takes that event's key, forwards the call there instead.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;
import com.alrivik.chat_native.dialog.CommonRelateDialogFragment;

/**
 * 卡片对话框回调类
 */
public final class CardDialogCallback implements CommonRelateDialogFragment.ReferenceDialogCallback {
    /**
     * Static hook that both callbacks check. When InstrumentAPI.support accepts a callback's key,
     * the call is dispatched to the hook and the callback's own body never runs.
     */
    private static transient ISurgeon $surgeonFlag;

    final WebSourceGroupEventHandler owner;
    final MarkDownMessageViewModel viewModel;
    final CardViewModel callback;


    /**
     * The three references are final and are used only when the dialog calls back, so one instance
     * serves exactly one owner, message and card.
     */
    CardDialogCallback(WebSourceGroupEventHandler owner, MarkDownMessageViewModel viewModel, CardViewModel callback) {
        this.owner = owner;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    /**
     * 当对话框关闭时被调用
     */
    @Override
    public void onClosed() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        CardDialogCallback cardDialogCallback = this;
        MarkDownMessageViewModel messageViewModel = cardDialogCallback.viewModel;
        // The markdown handler is told first, then the owner scrolls. Both calls use the same view
        // model captured at construction.
        messageViewModel.getMarkdownHandler().onDialogClosed();
        cardDialogCallback.owner.scrollChatToBottom(cardDialogCallback.viewModel);
    }

    /**
     * 当对话框高度准备好时被调用
     */
    @Override
    public void onHeightReady(int cardHeight) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(cardHeight)});
            return;
        }
        CardDialogCallback cardDialogCallback = this;
        // The dialog-reported height goes to the owner together with the captured CardViewModel
        // and message view model.
        cardDialogCallback.owner.scrollListToKeepVisible(cardDialogCallback.viewModel, cardHeight, cardDialogCallback.callback);
    }
}
