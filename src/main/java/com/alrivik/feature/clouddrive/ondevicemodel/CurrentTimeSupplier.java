/*
 * Supplies wall-clock milliseconds since the epoch on each call.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.LongSupplier;

public final class CurrentTimeSupplier implements LongSupplier {

    @Override
    public final long getAsLong() {
        return System.currentTimeMillis();
    }
}
