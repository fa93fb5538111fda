/*
 * Wraps one set of upload parameters in a Runnable so the upload can be started later on whatever
 * thread runs it. Running it hands every field unchanged to a SyncUploadCallback on the shared
 * UploadServiceManager.
 */
package com.alrivik.feature.clouddrive.upload;

import java.util.List;

import app.clouddrive.upload3.SyncUploadCallback;

public final class StartUploadTask implements Runnable {

    public final List records;
    public final String sessionId;
    public final String groupId;
    public final boolean autoStart;
    public final int uploadMode;
    public final Boolean keepHistory;
    public final boolean isRetry;

    public StartUploadTask(List records, String sessionId, String groupId, boolean autoStart, int uploadMode, Boolean keepHistory, boolean isRetry) {
        this.records = records;
        this.sessionId = sessionId;
        this.groupId = groupId;
        this.autoStart = autoStart;
        this.uploadMode = uploadMode;
        this.keepHistory = keepHistory;
        this.isRetry = isRetry;
    }

    @Override
    public final void run() {
        // runWhenConnected invokes the callback at once if the service is bound, otherwise queues
        // it until the binding completes.
        UploadServiceManager.InstanceHolder.get()
                .runWhenConnected(new SyncUploadCallback(this.records,
                        this.sessionId, this.groupId,
                        this.autoStart, this.uploadMode,
                        this.keepHistory, this.isRetry));
    }
}
