/*
 * Adapts AIChatConfirmationVModel.shouldForceCloseWindow to a Kotlin Function0; each invoke calls
 * it again and returns its result.
 */
package com.alrivik.feature.aichat.vmodel;

import kotlin.jvm.functions.Function0;

public final class ConfirmationDataProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return AIChatConfirmationVModel.shouldForceCloseWindow();
    }
}
