/*
 * Opens the save-to purchase panel for a save path and file name, using the app-wide context. The
 * show-panel flag and the extras map are passed through unchanged. All values are fixed at
 * construction, so the task can be posted and run later.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground;

import android.content.Context;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import java.util.Map;

import appcontext.AppContextHolder;

public final class SaveToPurchaseTask implements Runnable {
    public final String savePath;
    public final String fileName;
    public final boolean showPanel;
    public final Map extras;

    public SaveToPurchaseTask(String savePath, String fileName, boolean showPanel, Map extras) {
        this.savePath = savePath;
        this.fileName = fileName;
        this.showPanel = showPanel;
        this.extras = extras;
    }

    @Override
    public final void run() {
        String savePath = this.savePath;
        String fileName = this.fileName;
        boolean showPanel = this.showPanel;
        Map config = this.extras;
        Context context = AppContextHolder.getContext();
        // Without an app context the task does nothing, so a run before the context exists is
        // dropped silently.
        if (context != null) {
            // The second and last arguments are always null here.
            SaveToPurchasePanelManager.show(context, null, savePath, fileName, showPanel, config, null);
        }
    }
}
