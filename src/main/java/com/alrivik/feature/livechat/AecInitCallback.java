package com.alrivik.feature.livechat;

import app.function.k_2;

public final class AecInitCallback implements k_2 {
    public final AiLiveChatManager manager;

    public AecInitCallback(AiLiveChatManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object obj) {
        // Passes the AEC engine init result to the manager; a null result throws when unboxed.
        return AiLiveChatManager.setAecInitialized(manager, (Boolean) obj);
    }
}
