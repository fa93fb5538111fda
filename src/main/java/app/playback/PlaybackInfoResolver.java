/*
 * Looks up the PlaybackInfoProvider in ServiceLocator and returns its PlaybackInfo, or null when
 * no provider is registered. When $surgeonFlag supports key "1", its dispatch result is returned
 * with no lookup.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

public final class PlaybackInfoResolver {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    public static final PlaybackInfo resolve() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PlaybackInfo) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        PlaybackInfoProvider provider =
                (PlaybackInfoProvider) ServiceLocator.get(PlaybackInfoProvider.class);
        return provider != null ? provider.getPlaybackInfo() : null;
    }
}
