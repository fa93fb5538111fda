/*
 * Function0 that binds a coordinator to one pay-guide event. invoke forwards both to the static
 * handlePayGuideEvent and returns its result, so the handling can be deferred until a caller runs
 * it.
 */
package com.alrivik.feature.player.clouddrvie.enhancement;

import kotlin.jvm.functions.Function0;

public final class SmartQualityEnhancementCall implements Function0 {
    public final SmartQualityEnhancementCoordinator coordinator;
    public final SmartQualityEnhancementUiEvents.PayGuideEvent event;

    public SmartQualityEnhancementCall(final SmartQualityEnhancementCoordinator coordinator, final SmartQualityEnhancementUiEvents.PayGuideEvent event) {
        this.coordinator = coordinator;
        this.event = event;
    }

    @Override
    public final Object invoke() {
        return SmartQualityEnhancementCoordinator.handlePayGuideEvent(this.coordinator, this.event);
    }
}
