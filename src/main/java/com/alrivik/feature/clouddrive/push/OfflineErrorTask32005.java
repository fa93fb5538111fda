package com.alrivik.feature.clouddrive.push;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;

/**
 * An offline (cloud add) task failed with code 32005 (the space is full or the count is used up): the same answer as a save with that
 * code, the membership purchase panel. The push carries no title, panel type or source, so the
 * panel's defaults are used. Posted to the main thread.
 */
public class OfflineErrorTask32005 implements Runnable {

    @Override
    public void run() {
        SaveToManager.showSaveError32005(null, null, null);
    }
}
