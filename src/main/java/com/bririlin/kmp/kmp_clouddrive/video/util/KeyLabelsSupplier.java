/*
 * Function0 adapter returning ResolutionLabels.getResolutionKeyLabels; ResolutionLabels hands it
 * to a lazy delegate, so its map is built once.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function0;

public final class KeyLabelsSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ResolutionLabels.getResolutionKeyLabels();
    }
}
