/*
 * Each invocation asks the shared SnapshotCache.INSTANCE to refresh its session, then returns
 * Unit; it takes no input.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StyleFilterResetAction implements Function0<Unit> {
    @Override
    public final Unit invoke() {
        SnapshotCache.INSTANCE.refreshSession();
        return Unit.INSTANCE;
    }
}
