/*
 * Given to UnetEngineFactory.callAfterInit; when run with the engine, it starts intranet detection
 * and hands the result to IntranetDetector.dispatchResult, which records it and notifies the
 * stored callback.
 */
package net.mimetro;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class EngineInitCallback implements UnetEngineFactory.CallAfterInit {

    public final IntranetDetector.DetectionCallback callback;

    public EngineInitCallback(IntranetDetector.DetectionCallback detectionCallback) {
        this.callback = detectionCallback;
    }

    @Override
    public final void run(UnetEngine unetEngine) {
        IntranetDetector.DetectionCallback detectionCallback = this.callback;
        unetEngine.intranetDetection(isIntranet -> IntranetDetector.dispatchResult(detectionCallback, isIntranet));
    }
}
