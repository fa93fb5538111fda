/*
 * Hook run with the engine built by the UNet engine factory, which it hands straight to
 * SpeedTestManager.startSpeedTest.
 */
package app.clouddrive.speedtest;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

/**
 * UNet引擎初始化回调
 */
public final class UnetInitCallback implements UnetEngineFactory.CallAfterInit {
    @Override
    public final void run(UnetEngine unetEngine) {
        SpeedTestManager.startSpeedTest(unetEngine);
    }
}
