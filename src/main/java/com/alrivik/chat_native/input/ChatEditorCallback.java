/*
 * Keyboard blocker that handles showing and hiding the keyboard itself. Each intercept method
 * calls the editor layer's editorHelper on the input view of the container layer's tool layer,
 * then returns true. The helper and the view are looked up on each call rather than cached, so
 * they match the layers' current state. A $surgeonFlag hook can take over either method, id "1"
 * for show and "2" for hide, and its Boolean is returned instead.
 */
package com.alrivik.chat_native.input;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import editor.layer.ContainerLayer;
import chat.input.bar.KeyboardBlocker;

public final class ChatEditorCallback implements KeyboardBlocker {
    private static transient ISurgeon $surgeonFlag;
    final ChatEditorLayer editorLayer;
    final ContainerLayer session;

    /**
     * Package-private, so only this package can build it; both layers are dereferenced without
     * null checks in the intercept methods.
     */
    ChatEditorCallback(ChatEditorLayer chatEditorLayer, ContainerLayer containerLayer) {
        this.editorLayer = chatEditorLayer;
        this.session = containerLayer;
    }

    @Override // chat.input.bar.KeyboardBlocker
    public boolean interceptHideKeyboard() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        this.editorLayer.editorHelper.hideKeyboard(this.session.getToolLayer().getInputView());
        return true;
    }

    @Override // chat.input.bar.KeyboardBlocker
    public boolean interceptShowKeyboard() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        }
        // Unlike hideKeyboard, showKeyboard also gets the string "interceptShowKeyboard" alongside
        // the input view.
        this.editorLayer.editorHelper.showKeyboard(this.session.getToolLayer().getInputView(), "interceptShowKeyboard");
        return true;
    }
}
