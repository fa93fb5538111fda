/*
 * Listens for the cloud download service to become ready. It then passes that service, together
 * with the manager, request data and refresh flag captured at construction, to
 * VideoAnthologyManager.handleServiceReady. That call is posted to ThreadManager queue 1 instead
 * of running inside onServiceReady.
 */
package video.anthology.callback;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.video.anthology.VideoAnthologyManager;
import com.alrivik.feature.video.anthology.VideoAnthologyRequestData;
import com.ucweb.common.util.thread.ThreadManager;

public final class AnthologyDownloadCallback implements CloudDownloadServiceManager.ServiceReadyListener {

    public final VideoAnthologyManager manager;
    public final VideoAnthologyRequestData requestData;
    public final boolean refresh;

    public AnthologyDownloadCallback(VideoAnthologyManager manager, VideoAnthologyRequestData requestData, boolean refresh) {
        this.manager = manager;
        this.requestData = requestData;
        this.refresh = refresh;
    }

    @Override
    public void onServiceReady(IFileDownloadManager service) {
        // The fields are copied into locals so the lambda captures their values, along with the
        // service parameter.
        VideoAnthologyManager manager = this.manager;
        VideoAnthologyRequestData requestData = this.requestData;
        boolean refresh = this.refresh;
        ThreadManager.post(1, () -> VideoAnthologyManager.handleServiceReady(manager, service, requestData, refresh));
    }
}
