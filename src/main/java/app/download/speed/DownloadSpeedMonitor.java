/*
 * Watches download speed samples and fires one download event per qualifying burst. A fast enough
 * sample sets pending, and reportIfReady then asks FailedRecordCountTask to count the session's
 * failed records off-thread. That count comes back to onDownloadProgress, which sends or drops the
 * event. It needs the cloud disk switch on, the monitor active and a non-empty session id. All
 * state is static and shared by every caller of instance.
 */
package app.download.speed;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.thread.ThreadManager;

import org.jetbrains.annotations.NotNull;

import app.flutter.clouddisk.CloudDiskConfig;
import eg.ToolbarMsgIds;
import kotlin.Lazy;
import kotlin.LazyKt;
import messaging.NotificationCenter;

public final class DownloadSpeedMonitor implements SpeedListener {
    private static boolean active;
    @NotNull
    public static final DownloadSpeedMonitor instance = new DownloadSpeedMonitor();
    @NotNull
    private static final Lazy threshold = LazyKt.lazy(new HighSpeedLimitProvider());
    private static boolean pending;

    // Sends the download event only when the session has no failed records.
    public static void onDownloadProgress(long failedCount) {
        if (failedCount > 0L) {
            // Failures clear pending without sending, so a new fast sample is needed before the
            // event can fire.
            pending = false;
        } else if (pending && active) {
            NotificationCenter.getInstance().dispatch(ToolbarMsgIds.DOWNLOAD_EVENT, 0, 0, "EVT_DOWNLOAD");
            pending = false;
        }
    }

    private final void reportIfReady() {
        if (!CloudDiskConfig.isSwitched() || !pending || !active) {
            return;
        }
        String sessionId = CloudDriveHelper.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            ThreadManager.execute(new FailedRecordCountTask(sessionId));
        }
    }

    @Override
    public void onSpeedSample(double bytesPerSecond, int dependency, long elapsedMs) {
        if (!CloudDiskConfig.isSwitched()) {
            return;
        }
        // With the default limit of 2, bytesPerSecond must reach 2 * 1024 = 2048, and dependency
        // must be at least 60.
        if (bytesPerSecond >= ((Number) threshold.getValue()).intValue() * 1024 && dependency >= 60) {
            pending = true;
            reportIfReady();
        }
    }

    public final void pause() {
        active = false;
    }

    public final void resume() {
        active = true;
        reportIfReady();
    }
}
