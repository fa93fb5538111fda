/*
 * Opens the save-to purchase panel with the stored path, name, flag and extras, using the
 * application context from AppContextHolder.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground;

import android.content.Context;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import java.util.Map;

import appcontext.AppContextHolder;

public final class SaveToPurchaseRunnable implements Runnable {
    public final boolean flag;
    public final Map extras;
    public final String name;
    public final String path;

    /**
     * The extras map is stored by reference and passed on unchanged when the panel opens.
     */
    public SaveToPurchaseRunnable(String path, String name, boolean flag, Map extras) {
        this.path = path;
        this.name = name;
        this.flag = flag;
        this.extras = extras;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = AppContextHolder.getContext();
        // With no context available the run does nothing, so the panel is silently not shown
        // instead of failing.
        if (context != null) {
            SaveToPurchasePanelManager.showPanel(context, null, this.path, this.name, this.flag, this.extras, null);
        }
    }
}
