/*
 * Boolean callback that discards its argument and always returns Unit.
 */
package com.alrivik.feature.clouddrive.newshare;

import functional.Callback2;
import kotlin.Unit;

public final class BooleanNoOpCallback implements Callback2 {

    @Override
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        return Unit.INSTANCE;
    }
}
