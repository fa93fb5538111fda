/*
 * Runnable that opens the save-to purchase panel with the application context, passing the stored
 * url, title and save directory, and null as the last argument.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import appcontext.AppContextHolder;

public final class SaveToPurchaseTask implements Runnable {

    public final String url;
    public final String title;
    public final String saveDir;

    public SaveToPurchaseTask(String url, String str, String str2) {
        this.url = url;
        this.title = str;
        this.saveDir = str2;
    }

    @Override
    public final void run() {
        SaveToPurchasePanelManager.showPanel(AppContextHolder.getContext(), this.url, this.title, this.saveDir, null);
    }
}
