/*
 * Receives play-history records to report; implementations must accept a null record.
 */
package video.cloud;

import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord;

import org.jetbrains.annotations.Nullable;

/**
 * 播放历史上报器。
 */
public interface PlayHistoryReporter {
    void report(@Nullable CDPlayHistoryRecord record);
}
