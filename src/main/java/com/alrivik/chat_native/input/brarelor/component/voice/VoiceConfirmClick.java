package com.alrivik.chat_native.input.brarelor.component.voice;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import click.ViewClickListener;

/**
 * Confirms the current input with the voice upload result, then hides the confirm button.
 */
public final class VoiceConfirmClick extends ViewClickListener {
    final AiVoiceLayout layout;

    VoiceConfirmClick(final AiVoiceLayout context) {
        super();
        layout = context;
    }

    @Override
    protected void onClick(View view) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this,view});
            return;
        }
        // The bar's editor view sends what was entered (the confirm button is enabled only when canSend holds).
        layout.getEditorContext().getPreviewView().onSend();
        // Runs only after the send returns; if it throws, the button stays visible.
        layout.getFlConfirm().setVisibility(View.GONE);
    }
    private static transient ISurgeon $surgeonFlag;
}
