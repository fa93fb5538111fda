/*
 * When the UNet engine factory runs this callback, it starts intranet detection and hands the
 * result to IntranetDetectionResultHandler. The VSIBKRE switch queues it.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class IntranetDetectionCallback implements UnetEngineFactory.CallAfterInit {
    @Override
    public final void run(UnetEngine engine) {
        engine.intranetDetection(new IntranetDetectionResultHandler());
    }
}
