package cloudhistory;

import com.alrivik.feature.clouddrive.history.sync.PlayHistoryReporter;

/**
 * Reports how far a cloud-drive video was played (whole seconds) to the cloud drive's play
 * history; run off the main thread.
 */
public class VelteFenTimeTask implements Runnable {

    private final String fileId;
    private final int positionSeconds;

    public VelteFenTimeTask(String fileId, int positionSeconds) {
        this.fileId = fileId;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public void run() {
        PlayHistoryReporter.reportVideoPlayPosition(fileId, positionSeconds);
    }
}
