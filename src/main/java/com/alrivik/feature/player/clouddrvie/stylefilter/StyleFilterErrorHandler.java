package com.alrivik.feature.player.clouddrvie.stylefilter;

import com.ucweb.common.util.thread.ThreadManager;

import callback.ValueCallback;
import kotlin.Unit;

public final class StyleFilterErrorHandler implements ValueCallback {
    public final StyleFilterSelectionCache owner;

    public StyleFilterErrorHandler(StyleFilterSelectionCache styleFilterSelectionCache) {
        this.owner = styleFilterSelectionCache;
    }

    @Override
    public final Object invoke(Object obj) {
        // The callback value is ignored; onLoadFailed is queued on ThreadManager queue 2 instead
        // of running inside this callback.
        ThreadManager.post(2, new StyleFilterRefreshTask(this.owner));
        return Unit.INSTANCE;
    }
}
