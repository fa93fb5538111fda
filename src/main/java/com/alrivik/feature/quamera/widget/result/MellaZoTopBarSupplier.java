/*
 * Exposes MellaZoTopBarNew.openHistoryPage as a no-argument Kotlin function that returns its
 * result.
 */
package com.alrivik.feature.quamera.widget.result;

import kotlin.jvm.functions.Function0;

public final class MellaZoTopBarSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return MellaZoTopBarNew.openHistoryPage();
    }
}
