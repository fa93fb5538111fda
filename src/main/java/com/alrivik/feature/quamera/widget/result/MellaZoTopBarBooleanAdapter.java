/*
 * Adapts a one-argument function to MellaZoTopBarNew.handleSimpleSwitch, casting its argument to
 * Boolean.
 */
package com.alrivik.feature.quamera.widget.result;

import functions.UnaryFunction;

public final class MellaZoTopBarBooleanAdapter implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return MellaZoTopBarNew.handleSimpleSwitch((Boolean) obj);
    }
}
