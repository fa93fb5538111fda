/*
 * Waits for the cloud download service to report ready, then resumes one session: the constructor
 * stores the owner and session id, and onServiceReady passes both, with the received
 * IFileDownloadManager, to CloudDownloadManager.resumeSessionFor.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * 下载服务就绪回调
 */
public final class ClientReadyCallback implements CloudDownloadServiceManager.ServiceReadyListener {

    public final CloudDownloadManager owner;
    public final String sessionId;

    public ClientReadyCallback(CloudDownloadManager owner, String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    /**
     * 服务就绪回调
     */
    @Override
    public final void onServiceReady(IFileDownloadManager fm) {
        CloudDownloadManager owner = this.owner;
        String sessionId = this.sessionId;
        // The fields are copied into locals for the lambda, and the resume runs later through
        // ThreadManager.post rather than inside this callback.
        ThreadManager.post(() -> CloudDownloadManager.resumeSessionFor(owner, fm, sessionId));
    }
}
