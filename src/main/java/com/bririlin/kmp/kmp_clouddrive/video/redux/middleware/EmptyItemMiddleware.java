/*
 * A no-op item middleware: call ignores its store and continuation and returns Unit at once, so
 * placing it in a chain changes no state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;

public final class EmptyItemMiddleware implements Middleware<CloudPlayerItemState> {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public Object call(com.bririlin.kmp.base.kmp_base.mvi.Store<CloudPlayerItemState> store, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        return kotlin.Unit.INSTANCE;
    }
}
