/*
 * Once the UNet engine has initialized, starts intranet detection and hands the results to
 * IntranetDetectionResultHandler.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class EnableIntranetDetection implements UnetEngineFactory.CallAfterInit {
    @Override
    public final void run(UnetEngine engine) {
        engine.intranetDetection(new IntranetDetectionResultHandler());
    }
}
