/*
 * Runs after the engine initializes. It gives the engine holder the current connection type,
 * attaches the holder's status text to crash reports under "UNet" and records the init point for
 * startup timing.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.startup.StartUpBenchmark;

public final class UnetInitCallback implements UnetEngineFactory.CallAfterInit {

    public final UNetEngineHolder owner;

    public UnetInitCallback(UNetEngineHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run(UnetEngine iUnet) {
        UNetEngineHolder owner = this.owner;
        // The connection type is read from UnetManager at callback time, so the holder starts with
        // the state as it is once the engine is ready.
        owner.onConnectionTypeChanged(UnetManager.getInstance().getConnectionType());
        CrashSDKWrapper.addCustomInfo("UNet", owner.getStatusInfo());
        StartUpBenchmark.recordUnetInit();
    }
}
