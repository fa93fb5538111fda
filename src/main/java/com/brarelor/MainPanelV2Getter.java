/*
 * Function0 that calls MainPanelViewV2.createScope on every invoke and returns its result.
 */
package com.brarelor;

import kotlin.jvm.functions.Function0;

public final class MainPanelV2Getter implements Function0 {
    @Override
    public final Object invoke() {
        return MainPanelViewV2.createScope();
    }
}
