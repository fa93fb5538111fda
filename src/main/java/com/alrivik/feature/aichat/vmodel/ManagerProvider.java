package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.function.AIChatFunctionHandlerManager;

import kotlin.jvm.functions.Function0;

/**
 * Function0 wrapper for the router's lazy manager; each invoke builds a new manager with
 * AIChatFunctionRouter.createManager.
 */
final class ManagerProvider implements Function0<AIChatFunctionHandlerManager> {
    @Override // kotlin.jvm.functions.Function0
    public AIChatFunctionHandlerManager invoke() {
        return AIChatFunctionRouter.createManager();
    }
}
