/*
 * Adapts ItemMiddlewareActionKt.buildResolutionKey to Callback2, casting the argument to
 * Resolution and returning the key.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware;

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;

import functional.Callback2;

public final class ResolutionActionFunction implements Callback2 {
    @Override
    public final Object invoke(Object o) {
        return ItemMiddlewareActionKt.buildResolutionKey((Resolution) o);
    }
}
