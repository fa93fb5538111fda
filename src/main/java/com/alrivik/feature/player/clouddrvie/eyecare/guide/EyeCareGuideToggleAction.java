/*
 * On each invocation, dispatches a SetAutoBrightnessAction carrying true to the controller's page
 * store, going through dispatch rather than the postEffect path the enable action uses.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide;

import eyecare.SetAutoBrightnessAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EyeCareGuideToggleAction implements Function0 {
    public final EyeCareGuideController controller;

    public EyeCareGuideToggleAction(EyeCareGuideController controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        this.controller.getPageStore().dispatch(new SetAutoBrightnessAction(true));
        return Unit.INSTANCE;
    }
}
