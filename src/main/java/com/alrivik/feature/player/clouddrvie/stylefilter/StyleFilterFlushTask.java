/*
 * Runnable that, when run, calls StyleFilterManager.INSTANCE.refresh() and does nothing else.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter;

public final class StyleFilterFlushTask implements Runnable {
    @Override
    public final void run() {
        StyleFilterManager.INSTANCE.refresh();
    }
}
