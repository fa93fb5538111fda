/*
 * Kotlin no-argument function with no return value for the caller beyond Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InitialIndexCallback implements Function0 {

    @Override
    public final Object invoke() {
        int i = MainHomeTelmeNiaShellCardView.DEFAULT_INDEX;
        return Unit.INSTANCE;
    }
}
