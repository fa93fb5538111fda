/*
 * Ignores the result value and posts a notifyListeners call with started=false and the stored
 * list, so each listener gets onBatch, or onFilesChanged when onBatch returns false.
 */
package com.alrivik.files.scan;

import com.alrivik.files.util.FileThreadManager;

import filestore.FileQueryHelper;

import java.util.List;

public final class ScanFinishCallback implements FileQueryHelper.ResultCallback {
    public final List folders;

    public ScanFinishCallback(List folders) {
        this.folders = folders;
    }

    @Override
    public final void onResult(int id) {
        ScanStateManager inst = ScanStateManager.InstanceHolder.getInstance();
        List list = this.folders;

        synchronized (inst) {
            FileThreadManager.postTask(0, () -> {
                ScanStateManager.notifyListeners(inst, false, list);
            });
        }
    }
}
