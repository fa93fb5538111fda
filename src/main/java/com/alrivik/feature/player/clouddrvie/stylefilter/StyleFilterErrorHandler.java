/*
 * Reacts to a failure by queueing a StyleFilterRefreshTask for the owning selection cache through
 * ThreadManager.post, then returns Unit.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter;

import com.ucweb.common.util.thread.ThreadManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StyleFilterErrorHandler implements Function1<Throwable, Unit> {
    public final StyleFilterSelectionCache owner;

    public StyleFilterErrorHandler(StyleFilterSelectionCache styleFilterSelectionCache) {
        this.owner = styleFilterSelectionCache;
    }

    @Override
    public final Unit invoke(Throwable cause) {
        ThreadManager.post(2, new StyleFilterRefreshTask(this.owner));
        return Unit.INSTANCE;
    }
}
