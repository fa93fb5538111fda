/*
 * Shared instance whose reset calls ReadingServiceTrigger.triggerReading. When $surgeonFlag
 * supports key "1", the call goes to surgeon$dispatch with this, and the trigger is not called.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class PlayHistoryReset {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final PlayHistoryReset shared = new PlayHistoryReset();

    public final void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ReadingServiceTrigger.triggerReading();
    }
}
