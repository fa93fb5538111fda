/*
 * Suspends all tasks of the app session once the download service is bound and hands the manager
 * call to a ThreadManager task. The session id is resolved again when the task runs, and any
 * exception from suspendTasks is caught and logged instead of propagating.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

final class SuspendAllTaskAction implements CloudDownloadServiceManager.ServiceReadyListener {
    private final CDAppDownloadSession session;

    SuspendAllTaskAction(CDAppDownloadSession session) {
        this.session = session;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager manager) {
        final CDAppDownloadSession target = this.session;

        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.suspendTasks(CDAppDownloadSession.getSessionId(target));
                } catch (Exception exception) {
                    CDAppDownloadSession.getLogger(target).logErrorIdsSwapped(CDAppDownloadSession.getSessionId(target), "suspendAllTask", exception.toString());
                }
            }
        });
    }
}
