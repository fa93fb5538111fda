package io2;

import java.util.List;

import filemodel.BackupDeviceModel;
import filestore.FileQueryHelper;

/**
 * Hands a batch of scanned file models to the file store's thread; the callback then hears the
 * number of models in the batch.
 */
public final class FileModelTask implements Runnable {
    public final List<BackupDeviceModel> models;
    public final FileQueryHelper.ResultCallback callback;

    public FileModelTask(List<BackupDeviceModel> models, FileQueryHelper.ResultCallback callback) {
        this.models = models;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(models == null ? 0 : models.size());
        }
    }
}
