/*
 * Runnable that calls the static entitlement repository refresh each time it runs.
 */
package com.alrivik.feature.player.clouddrvie.enhancement;

public final class EntitlementRefreshTask implements Runnable {
    @Override
    public final void run() {
        SmartQualityEnhancementEntitlementRepository.refresh();
    }
}
