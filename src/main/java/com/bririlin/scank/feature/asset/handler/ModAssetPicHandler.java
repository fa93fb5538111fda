/*
 * Kotlin no-argument function whose invoke returns the result of ModAssetPicApi.create().
 */
package com.bririlin.scank.feature.asset.handler;

import kotlin.jvm.functions.Function0;

public final class ModAssetPicHandler implements Function0 {
    @Override
    public final Object invoke() {
        return ModAssetPicApi.create();
    }
}
