/*
 * Kotlin zero-argument function returning ToolPanelsContainer.createShowedPanelStack() each time
 * it is invoked.
 */
package com.brarelor.panel;

import kotlin.jvm.functions.Function0;

public final class ToolPanelsProviderFunction implements Function0 {


    @Override
    public final Object invoke() {
        return ToolPanelsContainer.createShowedPanelStack();
    }
}
