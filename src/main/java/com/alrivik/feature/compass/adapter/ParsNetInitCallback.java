/*
 * UnetEngineFactory.callAfterInit registers this callback in ParsManager.init. When it runs with
 * the engine, it hands the engine to ParsManager.initNetwork, which passes the engine's native
 * hosting pointer to Pars.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

/**
 * 初始化 Pars 网络
 * @see UnetEngineFactory#callAfterInit(UnetEngineFactory.CallAfterInit)
 */
public final class ParsNetInitCallback implements UnetEngineFactory.CallAfterInit {

    @Override
    public final void run(UnetEngine engine) {
        ParsManager.initNetwork(engine);
    }
}
