/*
 * Static entry point that hands a play-history record, which may be null, to the
 * PlayHistoryListener found in ServiceLocator. With no listener registered, the record is dropped.
 * When $surgeonFlag supports key "1", the record goes to surgeon$dispatch instead.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

public final class PlayHistoryDispatcher {
    private static transient ISurgeon $surgeonFlag;

    public static final void dispatch(@Nullable CDPlayHistoryRecord record) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{record});
            return;
        }
        PlayHistoryListener listener =
                (PlayHistoryListener) ServiceLocator.get(PlayHistoryListener.class);
        if (listener != null) {
            listener.onRecord(record);
        }
    }
}
