/*
 * Zero-argument function returning FlatResourceViewModel.createItemChannel() each time it is
 * invoked.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class FlatResourceItemChannelSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return FlatResourceViewModel.createItemChannel();
    }
}
