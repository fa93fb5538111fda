/*
 * Shared front over PlaybackSettingsResolver. Each method passes its flag through and returns the
 * resolver's answer, so the result is 0 or false when no PlaybackSettings is registered. The
 * surgeon hooks use key "2" for getLevel and key "1" for checkAllowed, and each hook receives this
 * and the flag.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class PlaybackSettingsHolder {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final PlaybackSettingsHolder shared = new PlaybackSettingsHolder();

    public final int getLevel(boolean flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this, flag});
        }
        return PlaybackSettingsResolver.getLevel(flag);
    }

    public final boolean checkAllowed(boolean flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, flag});
        }
        return PlaybackSettingsResolver.checkAllowed(flag);
    }
}
