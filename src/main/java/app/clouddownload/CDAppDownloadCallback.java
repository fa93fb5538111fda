/*
 * Receives the download manager once the file download service connects. It hands the manager,
 * together with the session captured at construction, to CDAppDownloadSession by posting through
 * ThreadManager.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.alrivik.feature.clouddrive.download.application.CDAppDownloadSession;
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class CDAppDownloadCallback implements FileDownloadServiceConnector.ServiceReadyCallback {
    public final CDAppDownloadSession session;

    public CDAppDownloadCallback(CDAppDownloadSession cDAppDownloadSession) {
        this.session = cDAppDownloadSession;
    }

    @Override
    public final void onServiceReady(DownloadManager downloadManager) {
        CDAppDownloadSession cDAppDownloadSession = this.session;
        // The session is copied into a local first, and the handoff runs later through
        // ThreadManager, not inside the connector's callback.
        ThreadManager.post(() -> CDAppDownloadSession.onDownloadManagerReady(cDAppDownloadSession, downloadManager));
    }
}
