package com.uc.application.novel.netservice.ext;

import com.uc.base.net.unet.impl.UnetEngineFactory;

/**
 * Readies the novel service layer's network: once the app's network engine is up, requests use
 * the request factory set on the proxy config instead of the fallback request.
 */
public final class UCNetIniter {
    /** Whether the network engine is up. */
    public static volatile boolean engineReady;

    private UCNetIniter() {
    }

    public static void init() {
        UnetEngineFactory.getInstance().callAfterInit(engine -> engineReady = true);
    }
}
