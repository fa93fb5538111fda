/*
 * A no-argument Function0 that calls ActionContext.createDefault() on every invoke and returns its
 * result.
 */
package com.bririlin.kmp_ai_studio.image_editor.context;

import kotlin.jvm.functions.Function0;

public final class EditorContextGetter implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ActionContext.createDefault();
    }
}
