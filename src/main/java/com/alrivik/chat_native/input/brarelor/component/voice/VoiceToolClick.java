/*
 * Selects the AI voice tool in the layout's editor context when the view is clicked, unless the
 * $surgeonFlag dispatcher takes key "1".
 */
package com.alrivik.chat_native.input.brarelor.component.voice;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import click.ViewClickListener;

public final class VoiceToolClick extends ViewClickListener {
    final AiVoiceLayout layout;

    VoiceToolClick(final AiVoiceLayout context) {
        super();
        layout = context;
    }

    @Override
    protected void onClick(View view) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this,view});
            return;
        }
        // The tool is picked by the fixed key "ai_voice" through the editor context, not through
        // the layout itself.
        layout.getEditorContext().selectTool("ai_voice");
    }
    private static transient ISurgeon $surgeonFlag;
}
