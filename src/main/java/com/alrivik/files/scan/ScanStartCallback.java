/*
 * Ignores the result value and posts a notifyListeners call with started=true and the stored
 * folder list.
 */
package com.alrivik.files.scan;

import com.alrivik.files.util.FileThreadManager;

import filestore.FileQueryHelper;

import java.util.List;

public final class ScanStartCallback implements FileQueryHelper.ResultCallback {
    public final List folders;

    public ScanStartCallback(List folders) {
        this.folders = folders;
    }

    @Override public final void onResult(int count){
        ScanStateManager instance = ScanStateManager.InstanceHolder.getInstance();
        List folders = this.folders;

        // The manager's lock is held only while posting; listeners run later inside the posted
        // task.
        synchronized (instance) {
            FileThreadManager.postTask(0, () -> {
                ScanStateManager.notifyListeners(instance, true, folders);
            });
        }
    }
}
