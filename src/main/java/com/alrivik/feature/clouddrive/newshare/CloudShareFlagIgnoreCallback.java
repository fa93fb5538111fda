/*
 * Boolean callback that ignores its argument and returns Unit.
 */
package com.alrivik.feature.clouddrive.newshare;

import functional.Callback2;
import kotlin.Unit;

public final class CloudShareFlagIgnoreCallback implements Callback2 {

    @Override
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        int i = CloudShareContentLayout.INIT_FLAG;
        return Unit.INSTANCE;
    }
}
