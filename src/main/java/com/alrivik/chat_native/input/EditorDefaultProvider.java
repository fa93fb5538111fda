/*
 * Kotlin Function0 that returns ChatEditorLayer.provideDefaultValue() on each invoke and keeps no
 * state of its own.
 */
package com.alrivik.chat_native.input;

import kotlin.jvm.functions.Function0;

public final class EditorDefaultProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ChatEditorLayer.provideDefaultValue();
    }
}
