/*
 * Callback that casts its argument to Boolean, unboxes it and returns Unit without acting on the
 * value.
 */
package com.bririlin.clouddrive.previewmd.ui;

import kotlin.Unit;

import functional.Callback2;

public final class BooleanCallback implements Callback2 {

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {

        ((java.lang.Boolean) obj).booleanValue();
        int flag = MdReaderView.STABLE_FLAG;
        return Unit.INSTANCE;
    }
}
