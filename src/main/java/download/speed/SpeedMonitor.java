/*
 * Decides when to post the app-comment event after a fast download batch. onAllTasksCompleted
 * marks a comment pending when the feature switch is on and both the speed and time thresholds are
 * met. The comment is then checked only while monitoring is started, so startMonitoring retries
 * one left pending. The check counts the current session's failed records on a background thread
 * and hands the count to the UI thread, where triggerAppComment either cancels the comment or
 * posts TRIGGER_APP_COMMENT.
 */
package download.speed;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import file.download.repository.DownloadDatabaseHolder;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import appcomment.FeatureSwitch;
import messaging.EventCenter;
import events.DownloadEventTypes;

public final class SpeedMonitor implements DownloadSpeedListener {

    @NotNull
    private static final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("SpeedMonitor");

    @NotNull
    private static final Lazy minSpeedKBps$delegate;

    /**
     * The total effective seconds a batch needs; this class never changes it from 60.
     */
    private static int minEffectiveSeconds = 60;
    /**
     * True only between startMonitoring and stopMonitoring; no event is posted while it is false.
     */
    private static boolean started = false;
    /**
     * Raised by a qualifying batch and cleared either by posting or by a failed record.
     */
    private static boolean commentPending = false;

    @NotNull
    public static final SpeedMonitor INSTANCE = new SpeedMonitor();

    public static void checkAppComment(String sessionId) {
        try {
            String[] selectionArgs = new String[]{sessionId, String.valueOf(FileDownloadRecord.State.Fail.code())};
            Map it = (Map) CollectionsKt.firstOrNull(DownloadDatabaseHolder.getDatabase()
                    .query(new String[]{"count(1) as count"}, "session_id = ? AND record_state = ?", selectionArgs, null, null, null));
            Object count;
            if (it != null) {
                count = it.get("count");
            } else {
                count = null;
            }

            Long failCountValue;
            // A missing row, or a count that is not a Long, counts as zero failures.
            if (count instanceof Long) {
                failCountValue = (Long) count;
            } else {
                failCountValue = null;
            }

            final long failCount = failCountValue != null ? failCountValue.longValue() : 0L;
            ThreadManager.post(ThreadManager.THREAD_UI,
                    () -> triggerAppComment(failCount, sessionId));

        } catch (Exception e) {
            // On a query error nothing is posted and the comment stays pending.
            String message = e.toString();
            logger.logErrorIdsSwapped(sessionId, "checkDownloadAppComment", message, new Object[0]);
        }
    }

    public static void triggerAppComment(long failCount, String sessionId) {
        if (failCount > 0L) {
            commentPending = false;
        } else {
            // started is checked again because monitoring may stop while the query runs; in that
            // case the comment stays pending.
            if (commentPending && started) {
                logger.logEventIdsSwapped(sessionId, "triggerAppComment", new Object[0]);
                EventCenter.getInstance().post(DownloadEventTypes.TRIGGER_APP_COMMENT, 0, 0, "EVT_DOWNLOAD");
                commentPending = false;
            }
        }
    }

    private final int getMinSpeedKBps() {
        return ((Number) minSpeedKBps$delegate.getValue()).intValue();
    }

    private final void maybeTriggerComment() {
        if (FeatureSwitch.isEnabled()) {
            if (commentPending && started) {
                String sessionId = CloudDriveHelper.getSessionId();
                // Without a session id no query is run, and the comment stays pending.
                if (TextUtils.isEmpty(sessionId)) {
                    return;
                }

                ThreadManager.execute(
                        () -> checkAppComment(sessionId));
            }
        }
    }

    @Override
    public void onAllTasksCompleted(double averageSpeedKBps, int totalEffectiveTimeSeconds, long totalDownloadSizeBytes) {
        Object[] args = new Object[]{"averageSpeedKBps", averageSpeedKBps, "totalEffectiveTimeSeconds", totalEffectiveTimeSeconds, "totalDownloadSizeBytes", totalDownloadSizeBytes};
        logger.logEvent("onAllTasksCompleted", args);
        if (FeatureSwitch.isEnabled()) {
            // The threshold is multiplied by 1024, so with the default of 2 the average must be at
            // least 2048. An average of 3000 over 45 seconds still fails, because it misses the
            // 60-second minimum.
            if ((averageSpeedKBps >= getMinSpeedKBps() * 1024) && totalEffectiveTimeSeconds >= minEffectiveSeconds) {
                commentPending = true;
                maybeTriggerComment();
            }
        }
    }


    public final void stopMonitoring() {
        started = false;
    }


    public final void startMonitoring() {
        started = true;
        maybeTriggerComment();
    }

    static {
        minSpeedKBps$delegate = LazyKt.lazy(new HighSpeedThresholdReader());
    }
}
