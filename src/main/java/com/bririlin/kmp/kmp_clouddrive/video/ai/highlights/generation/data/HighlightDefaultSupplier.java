/*
 * Supplies a fresh HighlightRepository on every invoke, as a no-argument Kotlin Function0.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data;

import kotlin.jvm.functions.Function0;

public final class HighlightDefaultSupplier implements Function0{

    @Override
    public final Object invoke() {
        return new HighlightRepository();
    }
}
