/*
 * No-argument Kotlin function with no effect; each invoke just returns Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NuCardNoOpCallback implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
