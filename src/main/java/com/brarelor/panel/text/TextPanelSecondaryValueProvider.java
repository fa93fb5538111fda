/*
 * As a Kotlin no-argument function, returns whatever TextPanelViewModel.createSecondaryLazyValue
 * builds, each time it is invoked.
 */
package com.brarelor.panel.text;

import kotlin.jvm.functions.Function0;

public final class TextPanelSecondaryValueProvider implements Function0 {
    @Override
    public final Object invoke() {
        return TextPanelViewModel.createSecondaryLazyValue();
    }
}
