/*
 * Shared instance whose clear calls SyncServiceTrigger.triggerSync. When $surgeonFlag supports key
 * "1", the call is dispatched there with this as the only argument, and the trigger is skipped.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class PlayHistoryClearer {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final PlayHistoryClearer shared = new PlayHistoryClearer();

    public final void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        SyncServiceTrigger.triggerSync();
    }
}
