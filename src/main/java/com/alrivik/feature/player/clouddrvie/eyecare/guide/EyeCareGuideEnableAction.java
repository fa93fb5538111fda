/*
 * On each invocation, posts a SetBlueLightReductionEnabledEvent carrying true as an effect on the
 * controller's page store; it always passes true, so repeated calls post repeated enable events.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide;

import com.bririlin.kmp.kmp_clouddrive.video.PageIntent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EyeCareGuideEnableAction implements Function0 {
    public final EyeCareGuideController controller;

    public EyeCareGuideEnableAction(EyeCareGuideController controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        this.controller.getPageStore().postEffect(new PageIntent.SetBlueLightReductionEnabledEvent(true));
        return Unit.INSTANCE;
    }
}
