/*
 * Kotlin no-argument function whose invoke returns the result of DeleteAssetsApi.create().
 */
package com.bririlin.scank.feature.asset.handler;

import kotlin.jvm.functions.Function0;

public final class DeleteAssetsHandler implements Function0 {
    @Override
    public final Object invoke() {
        return DeleteAssetsApi.create();
    }
}
