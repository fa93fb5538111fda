/*
 * Shared front for recording play history. record forwards the entity, null included, to
 * PlayHistoryDispatcher.dispatch, which passes it on to the registered listener. When $surgeonFlag
 * supports key "1", it receives this and the entity, and dispatch is skipped.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayHistoryRecorder {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final PlayHistoryRecorder shared = new PlayHistoryRecorder();

    public final void record(@Nullable CDPlayHistoryRecord entity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, entity});
            return;
        }
        PlayHistoryDispatcher.dispatch(entity);
    }
}
