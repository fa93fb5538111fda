/*
 * Service-ready callback that passes the download manager it receives to
 * DownloadZeroSpeedHelper.onDownloadServiceReady and does nothing else.
 */
package clouddrive.download2;

import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.uc.framework.fileupdown.download.DownloadManager;

public final class DownloadFinishHandler implements FileDownloadServiceConnector.ServiceReadyCallback {

    @Override
    public final void onServiceReady(DownloadManager downloadManager) {
        DownloadZeroSpeedHelper.onDownloadServiceReady(downloadManager);
    }
}
