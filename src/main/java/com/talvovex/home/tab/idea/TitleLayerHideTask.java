/*
 * Runnable that, when run, disables tab selection on its title layer if that layer's placeholder
 * is GONE, and otherwise leaves the layer unchanged.
 */
package com.talvovex.home.tab.idea;

import android.view.View;

public final class TitleLayerHideTask implements Runnable {
    /**
     * Fixed at construction; visibility is read when run executes, not when the task is created.
     */
    public final ASHomeIdeaTitleLayer owner;

    public TitleLayerHideTask(ASHomeIdeaTitleLayer titleLayer) {
        this.owner = titleLayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ASHomeIdeaTitleLayer titleLayer = this.owner;
        // Tab selection is disabled only while the placeholder is gone.
        if (ASHomeIdeaTitleLayer.getPlaceholder(titleLayer).getVisibility() == View.GONE) {
            ASHomeIdeaTitleLayer.setTabSelectionEnabled(titleLayer, false);
        }
    }
}
