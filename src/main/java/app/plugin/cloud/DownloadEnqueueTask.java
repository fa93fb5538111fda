/*
 * Runnable that waits for the file download service and then runs a DownloadRecordsCallback with
 * the session id, list, path, limit and Flutter result. That callback is what answers the call.
 */
package app.plugin.cloud;

import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class DownloadEnqueueTask implements Runnable {
    public final String sessionId;
    public final List list;
    public final String path;
    public final int limit;
    public final MethodChannel.Result result;

    /**
     * The argument ssc is stored as path and resolution is stored as limit. Both reach
     * DownloadRecordsCallback unchanged.
     */
    public DownloadEnqueueTask(String sessionId, List list, String ssc, int resolution, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.list = list;
        this.path = ssc;
        this.limit = resolution;
        this.result = result;
    }

    @Override
    public final void run() {
        FileDownloadServiceConnector.getInstance().whenServiceReady(new DownloadRecordsCallback(this.sessionId, this.list, this.path, this.limit, this.result));
    }
}
