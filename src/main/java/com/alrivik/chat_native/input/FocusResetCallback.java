/*
 * Login result listener tied to one ChatEditorLayer. When the result is allowed, it writes false
 * into the layer's draftRestorable field. When the result is denied, it leaves the field as it
 * was. If the $surgeonFlag hook handles id "1", it gets this and the boxed flag, and that logic is
 * skipped.
 */
package com.alrivik.chat_native.input;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import chat.login.ChatLoginGate;

public final class FocusResetCallback implements ChatLoginGate.LoginResultListener {
    private static transient ISurgeon $surgeonFlag;
    final ChatEditorLayer editorLayer;

    FocusResetCallback(ChatEditorLayer chatEditorLayer) {
        this.editorLayer = chatEditorLayer;
    }

    @Override // chat.login.ChatLoginGate.LoginResultListener
    public void onResult(boolean allowed) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            if (allowed) {
                // The change only goes one way: nothing in this listener sets draftRestorable back
                // to true.
                this.editorLayer.draftRestorable = false;
                return;
            }
            return;
        }
        iSurgeon.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(allowed)});
    }
}
