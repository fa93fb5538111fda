/*
 * Runnable that asks the captured ExtendPanelHelper to hide all of its panels, passing false to
 * hideAllPanels.
 */
package com.alrivik.feature.player.panel;

public final class ExtendPanelRefreshTask implements Runnable {
    public final ExtendPanelHelper helper;

    public ExtendPanelRefreshTask(ExtendPanelHelper extendPanelHelper) {
        this.helper = extendPanelHelper;
    }

    @Override
    public final void run() {
        this.helper.hideAllPanels(false);
    }
}
