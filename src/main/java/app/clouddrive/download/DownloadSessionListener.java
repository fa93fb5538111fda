/*
 * Waits for the cloud download service to become ready. It then registers the held download
 * session with the download manager that the service supplies, passing the registration to
 * ThreadManager.post instead of running it inside the callback.
 */
package app.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.clouddrive.download.application.CDAppDownloadSession;
import com.ucweb.common.util.thread.ThreadManager;

public final class DownloadSessionListener implements CloudDownloadServiceManager.ServiceReadyListener {
    /**
     * Set at construction, so each listener registers exactly this one session.
     */
    public final CDAppDownloadSession session;

    public DownloadSessionListener(CDAppDownloadSession session) {
        this.session = session;
    }

    @Override // com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager.ServiceReadyListener
    public final void onServiceReady(final IFileDownloadManager downloadManager) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final CDAppDownloadSession downloadSession = this.session;
        ThreadManager.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                CDAppDownloadSession.registerSession(downloadSession, downloadManager);
            }
        });
    }
}
