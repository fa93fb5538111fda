/*
 * Kotlin Function0 with no side effect; invoke only returns Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShellNoOpAction implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
