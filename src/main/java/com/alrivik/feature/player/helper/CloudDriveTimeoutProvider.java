/*
 * Supplies a boxed Long, 8000 when CloudDriveHelper reports the long timeout enabled and 3000
 * otherwise, read afresh on each call.
 */
package com.alrivik.feature.player.helper;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

import kotlin.jvm.functions.Function0;

public final class CloudDriveTimeoutProvider implements Function0 {
    @Override
    public final Object invoke() {
        return CloudDriveHelper.isLongTimeoutEnabled() ? 8000L : 3000L;
    }
}
