/*
 * Supplies resolution values on demand: each invoke() call returns a fresh
 * Resize.Resolution.create() result as a no-argument Kotlin function.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm;

import kotlin.jvm.functions.Function0;

public final class ResolutionSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Resize.Resolution.create();
    }
}
