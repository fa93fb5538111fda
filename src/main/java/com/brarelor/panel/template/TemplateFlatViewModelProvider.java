/*
 * As a Kotlin no-argument function, returns whatever TemplateFlatViewModel.createDefaultScope
 * builds, each time it is invoked.
 */
package com.brarelor.panel.template;

import kotlin.jvm.functions.Function0;

public final class TemplateFlatViewModelProvider implements Function0 {
    @Override
    public final Object invoke() {
        return TemplateFlatViewModel.createDefaultScope();
    }
}
