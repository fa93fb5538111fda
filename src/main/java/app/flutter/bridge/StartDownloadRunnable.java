/*
 * Registers a DownloadListCallback with the download service's runWhenBound. The callback carries
 * the session id, tags, type, limit and Flutter result. Its onServiceReady does the record query
 * and sends the JSON reply, so this runnable only sets that work up.
 */
package app.flutter.bridge;

import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class StartDownloadRunnable implements Runnable {

    public final String sessionId;

    public final List tags;

    public final String type;

    public final int limit;

    public final MethodChannel.Result result;

    public StartDownloadRunnable(String sessionId, List tags, String type, int limit, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.tags = tags;
        this.type = type;
        this.limit = limit;
        this.result = result;
    }

    @Override
    public final void run() {
        CloudDownloadServiceManager.getInstance().runWhenBound(new DownloadListCallback(this.sessionId, this.tags, this.type, this.limit, this.result));
    }
}
