/*
 * Click handler for one EditorExitView, given at construction. When InstrumentAPI.support accepts
 * the ISurgeon in $surgeonFlag for id "1", the click goes to that object with this listener and
 * the clicked view, and nothing else runs; otherwise onSafeClick reads the view's callback through
 * EditorExitView.access$getCallback$p.
 */
package com.brarelor.panel.view.exitview;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public final class EditorExitViewBackClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final EditorExitView editorView;

    EditorExitViewBackClickListener(EditorExitView editorView) {
        this.editorView = editorView;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        EditorExitView.access$getCallback$p(this.editorView);
    }
}
