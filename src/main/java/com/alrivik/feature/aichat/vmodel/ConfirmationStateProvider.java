/*
 * Adapts AIChatConfirmationVModel.createPreheatManager to a Kotlin Function0; each invoke calls it
 * again and returns what it creates.
 */
package com.alrivik.feature.aichat.vmodel;

import kotlin.jvm.functions.Function0;

public final class ConfirmationStateProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return AIChatConfirmationVModel.createPreheatManager();
    }
}
