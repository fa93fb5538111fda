/*
 * Handles a click on the voice layout's close control by closing the bar editor through
 * BrareLorListener's defaults helper, using the layout's editor context. If InstrumentAPI reports
 * that $surgeonFlag supports key "1", the click goes to that dispatcher instead and the local
 * close never runs.
 */
package com.alrivik.chat_native.input.brarelor.component.voice;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import click.ViewClickListener;
import app.brarelor.listener.BrareLorListener;

public final class VoiceCloseClick extends ViewClickListener {
    final AiVoiceLayout layout;

    VoiceCloseClick(final AiVoiceLayout context) {
        super();
        layout = context;
    }

    @Override
    protected void onClick(View view) {
        // The early return keeps the dispatched handler and the local close from both running on
        // one click.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this,view});
            return;
        }
        // mask 3: both optional arguments take their defaults
        BrareLorListener.BrareLorListenerDefaults.close(layout.getEditorContext(), false, null, 3, null);
    }
    private static transient ISurgeon $surgeonFlag;
}
