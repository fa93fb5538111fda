/*
 * Marks a bubble as shown in KeyValueStore, keyed by its id, so that ScanBubbleLoadTask no longer
 * picks it.
 */
package app.meltabex;

import fv2.KeyValueStore;

public final class ScanBubbleShownTask implements Runnable {
    public final BubbleData config;

    public ScanBubbleShownTask(BubbleData config) {
        this.config = config;
    }

    @Override
    public final void run() {
        KeyValueStore.putBoolean("cms_mainpage_meltabex_bubble_shown_" + config.getId(), true);
    }
}
