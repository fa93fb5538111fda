/*
 * Dialog listener that holds the span utility, message view model and span helper given at
 * construction and forwards dialog events to static handlers in MarkDownSpanUtils, unless the
 * hotfix hook claims the method id. A selected option's index is passed through unchanged. Confirm
 * first runs the view model's custom block handler and only then calls handleConfirm.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;
import com.alrivik.chat_native.dialog.ChatDialogs;

public final class MarkDownDialogCallback implements ChatDialogs.DialogActionListener {
    // Hotfix hook: when it supports a method id, the call is dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;
    final MarkDownSpanUtils spanUtils;
    final MarkDownMessageViewModel viewModel;
    final MarkDownSpanHelper spanHelper;

    MarkDownDialogCallback(MarkDownSpanUtils u, MarkDownMessageViewModel vm, MarkDownSpanHelper h) {
        spanUtils = u;
        viewModel = vm;
        spanHelper = h;
    }

    @SuppressWarnings("all")
    @Override
    public void onOptionSelected(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, index});
            return;
        }
        MarkDownSpanUtils.handleOptionSelected(spanUtils, viewModel, index, spanHelper);
    }

    @SuppressWarnings("all")
    @Override
    public void onConfirm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Runs before handleConfirm; if getCustomBlockHandler returns null this throws and
        // handleConfirm is skipped.
        viewModel.getCustomBlockHandler().execute();
        MarkDownSpanUtils.handleConfirm(spanUtils, viewModel);
    }
}
