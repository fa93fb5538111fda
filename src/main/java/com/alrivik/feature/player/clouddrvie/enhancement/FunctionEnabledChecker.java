/*
 * Feature toggle that reads the functionEnabled flag from the CMS repository config on each
 * isEnabled call.
 */
package com.alrivik.feature.player.clouddrvie.enhancement;

import com.bririlin.kmp.kmp_clouddrive.video.VideoFeatureToggle;

public final class FunctionEnabledChecker implements VideoFeatureToggle {
    @Override
    public boolean isEnabled() {
        return SmartQualityEnhancementCmsRepository.INSTANCE.getConfig().getFunctionEnabled();
    }
}
