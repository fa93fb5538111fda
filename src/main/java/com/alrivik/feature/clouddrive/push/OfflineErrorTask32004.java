package com.alrivik.feature.clouddrive.push;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;

/**
 * An offline (cloud add) task failed with code 32004 (a warning): the same answer as a save with that
 * code, the membership purchase panel. The push carries no title, panel type or source, so the
 * panel's defaults are used. Posted to the main thread.
 */
public class OfflineErrorTask32004 implements Runnable {

    @Override
    public void run() {
        SaveToManager.showSaveError32004(null, null, null, null);
    }
}
