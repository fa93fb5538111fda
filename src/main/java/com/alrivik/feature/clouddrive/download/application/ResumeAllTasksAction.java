/*
 * Resumes the app session's tasks once the download service is bound by switching the session to
 * Wi-Fi-only mode through setTaskWifiOnly. The manager call runs as a ThreadManager task, and any
 * exception is logged against the session id instead of propagating.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

final class ResumeAllTasksAction implements CloudDownloadServiceManager.ServiceReadyListener {
    private final CDAppDownloadSession session;

    ResumeAllTasksAction(CDAppDownloadSession session) {
        this.session = session;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager manager) {
        final CDAppDownloadSession target = this.session;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.setTaskWifiOnly(CDAppDownloadSession.getSessionId(target), true);
                } catch (Exception exception) {
                    CDAppDownloadSession.getLogger(target).logErrorIdsSwapped(CDAppDownloadSession.getSessionId(target), "resumeSuspendTask", exception.toString());
                }
            }
        });
    }
}
