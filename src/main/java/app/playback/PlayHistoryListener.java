/*
 * Receiver for play-history records; the record passed in may be null.
 */
package app.playback;

import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord;

import org.jetbrains.annotations.Nullable;

public interface PlayHistoryListener {
    void onRecord(@Nullable CDPlayHistoryRecord record);
}
