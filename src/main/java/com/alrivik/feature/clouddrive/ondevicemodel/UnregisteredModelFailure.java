/*
 * Runnable that reports the failure code UNREGISTERED_MODEL to the captured callback when run, on
 * whichever executor runs it.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class UnregisteredModelFailure implements Runnable {

    public final ModelDownloadManager.ModelCallback callback;

    public UnregisteredModelFailure(ModelDownloadManager.ModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onFailure("UNREGISTERED_MODEL");
    }
}
