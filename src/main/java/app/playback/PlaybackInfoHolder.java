/*
 * Shared accessor that returns PlaybackInfoResolver.resolve(), which is null when ServiceLocator
 * has no provider. When $surgeonFlag supports key "1", it answers instead and receives this.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaybackInfoHolder {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final PlaybackInfoHolder shared = new PlaybackInfoHolder();

    @Nullable
    public final PlaybackInfo getPlaybackInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PlaybackInfo) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return PlaybackInfoResolver.resolve();
    }
}
