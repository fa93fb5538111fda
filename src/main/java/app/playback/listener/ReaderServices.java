/*
 * Returns the PlaybackInfoListener service, normally looked up through ServiceLocator; callers
 * must handle a null result.
 */
package app.playback.listener;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

public final class ReaderServices {

    private static transient ISurgeon $surgeonFlag;

    @Nullable
    public static final PlaybackInfoListener getTextLinkParser() {
        // When the static ISurgeon hook reports support for key "1", its dispatch result is
        // returned and the ServiceLocator lookup is skipped.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (PlaybackInfoListener) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return (PlaybackInfoListener) ServiceLocator.get(PlaybackInfoListener.class);
    }
}
