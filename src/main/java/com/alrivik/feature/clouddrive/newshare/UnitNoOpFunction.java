/*
 * Zero-argument function that does nothing and returns Unit on every call.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitNoOpFunction implements Function0 {

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
