/*
 * Carries the AEC engine's init result back into the manager's readiness flag.
 */
package com.alrivik.feature.livechat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Receives the AEC engine's init result (AecAlgorithmManager.initEngine) for the manager. */
public final class AecInitCallback implements Function1<Boolean, Unit> {
    public final AiLiveChatManager manager;

    public AecInitCallback(AiLiveChatManager manager) {
        this.manager = manager;
    }

    @Override
    public final Unit invoke(Boolean initialized) {
        // Goes through the static setter because the flag is private to the manager.
        AiLiveChatManager.setAecInitialized(manager, initialized);
        return Unit.INSTANCE;
    }
}
