/*
 * Function0 that supplies the location-time try-catch switch to UcLocationProvider's lazy flag.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierW implements Function0 {
    @Override
    public final Object invoke() {
        return UcLocationProvider.isTryCatchEnabled();
    }
}
