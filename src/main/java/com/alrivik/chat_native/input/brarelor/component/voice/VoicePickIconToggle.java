/*
 * Toggles the pick-icon expanded state when the view is clicked, unless the $surgeonFlag
 * dispatcher takes key "1".
 */
package com.alrivik.chat_native.input.brarelor.component.voice;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import click.ViewClickListener;

public final class VoicePickIconToggle extends ViewClickListener {
    final AiVoiceLayout layout;

    VoicePickIconToggle(final AiVoiceLayout context) {
        super();
        layout = context;
    }

    @Override
    protected void onClick(View view) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this,view});
            return;
        }
        // The state is read from the layout but written to the editor context, so repeated clicks
        // flip it only if the layout reports the value last set.
        layout.getEditorContext().setPickIconExpand(!layout.isPickIconExpand());
    }
    private static transient ISurgeon $surgeonFlag;
}
