package com.alrivik.feature.player.clouddrvie.stylefilter;

public final class StyleFilterRefreshTask implements Runnable {
    public final StyleFilterSelectionCache owner;

    public StyleFilterRefreshTask(StyleFilterSelectionCache styleFilterSelectionCache) {
        this.owner = styleFilterSelectionCache;
    }

    @Override
    public final void run() {
        // The page scope has ended (queued by StyleFilterErrorHandler): the selection cache is
        // closed, as the controller does at once when the scope is already gone.
        this.owner.close();
    }
}
