/*
 * Reports whether the video feature is on by asking the VideoFeatureToggle registered in
 * ServiceLocator, unless the static surgeon handles key "1".
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import locator.ServiceLocator;

public final class VideoFeatureGate {
    private static transient ISurgeon $surgeonFlag;

    public static final boolean isFeatureEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        VideoFeatureToggle videoFeatureToggle = ServiceLocator.get(VideoFeatureToggle.class);
        // If no toggle is registered, the feature counts as off, so false is the default.
        if (videoFeatureToggle != null) {
            return videoFeatureToggle.isEnabled();
        }
        return false;
    }
}
