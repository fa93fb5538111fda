/*
 * Function0 that calls MainPanelView.createScope on every invoke and returns its result.
 */
package com.brarelor;

import kotlin.jvm.functions.Function0;

public final class MainPanelGetter implements Function0 {
    @Override
    public final Object invoke() {
        return MainPanelView.createScope();
    }
}
