/*
 * Supplier that always answers true, the default enabled check in RemoteModelConfig.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BooleanSupplier;

public final class AlwaysTrueSupplier implements BooleanSupplier{

    @Override
    public final boolean getAsBoolean() {
        return true;
    }
}
