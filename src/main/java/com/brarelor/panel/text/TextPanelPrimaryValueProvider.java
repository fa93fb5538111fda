/*
 * As a Kotlin no-argument function, returns whatever TextPanelViewModel.createPrimaryLazyValue
 * builds, each time it is invoked.
 */
package com.brarelor.panel.text;

import kotlin.jvm.functions.Function0;

public final class TextPanelPrimaryValueProvider implements Function0 {
    @Override
    public final Object invoke() {
        return TextPanelViewModel.createPrimaryLazyValue();
    }
}
