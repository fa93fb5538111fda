/*
 * Composes two no-argument callbacks into one: invoking it runs firstAction, then secondAction
 * when one was given, and returns Unit.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EyeCareGuideChainAction implements Function0 {
    public final Function0 firstAction;
    public final Function0 secondAction;

    public EyeCareGuideChainAction(Function0 firstAction, Function0 secondAction) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    @Override
    public final Object invoke() {
        // firstAction is called without a null check, so it must be non-null; the results of both
        // calls are discarded.
        this.firstAction.invoke();
        Function0 function0 = this.secondAction;
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
