package com.alrivik.feature.player.clouddrvie.stylefilter;

public final class StyleFilterRefreshTask implements Runnable {
    public final StyleFilterSelectionCache owner;

    public StyleFilterRefreshTask(StyleFilterSelectionCache styleFilterSelectionCache) {
        this.owner = styleFilterSelectionCache;
    }

    @Override
    public final void run() {
        // Reports a failed load to the owning selection cache, as queued by
        // StyleFilterErrorHandler.
        this.owner.onLoadFailed();
    }
}
