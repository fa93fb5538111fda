/*
 * Exposes the result of MellaZoResultLoadingView.emptyAction as a no-argument Kotlin function.
 */
package com.alrivik.feature.quamera.widget.result;

import kotlin.jvm.functions.Function0;

public final class MellaZoResultLoadingViewSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return MellaZoResultLoadingView.emptyAction();
    }
}
