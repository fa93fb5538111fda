/*
 * Waits for the file download service to be ready. It then hands the loader, request data and
 * refresh flag captured at construction, together with the DownloadManager it receives, to
 * VideoAnthologyLoader.onDownloadManagerReady.
 */
package video.anthology;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.alrivik.feature.video.anthology.VideoAnthologyLoader;
import com.alrivik.feature.video.anthology.VideoAnthologyRequestData;
import com.ucweb.common.util.thread.ThreadManager;

public final class DownloadCompleteCallback implements FileDownloadServiceConnector.ServiceReadyCallback {

    public final VideoAnthologyLoader anthology;
    public final VideoAnthologyRequestData requestData;
    public final boolean forceRefresh;

    public DownloadCompleteCallback(VideoAnthologyLoader anthology, VideoAnthologyRequestData requestData,
            boolean forceRefresh) {
        this.anthology = anthology;
        this.requestData = requestData;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onServiceReady(DownloadManager downloadManager) {
        // The work is posted through ThreadManager.post with thread id 1 instead of running
        // inline, so onDownloadManagerReady runs later on that thread rather than inside the
        // service callback.
        ThreadManager.post(1, () -> VideoAnthologyLoader.onDownloadManagerReady(anthology, downloadManager, requestData, forceRefresh));
    }
}
