/*
 * No-argument Kotlin function whose invocation gives the caller nothing but Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InitialIndexAction implements Function0 {

    @Override
    public final Object invoke() {
        int i = MainHomeTelmeNiaShellCardView.DEFAULT_INDEX;
        return Unit.INSTANCE;
    }
}
