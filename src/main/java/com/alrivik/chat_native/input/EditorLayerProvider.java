/*
 * Kotlin Function0 bound to one ChatEditorLayer at construction. Each invoke passes that layer to
 * the static ChatEditorLayer.onAiFileContinueIconClick and returns its result.
 */
package com.alrivik.chat_native.input;

import kotlin.jvm.functions.Function0;

public final class EditorLayerProvider implements Function0 {
    public final ChatEditorLayer editorLayer;

    public EditorLayerProvider(ChatEditorLayer chatEditorLayer) {
        this.editorLayer = chatEditorLayer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ChatEditorLayer.onAiFileContinueIconClick(this.editorLayer);
    }
}
