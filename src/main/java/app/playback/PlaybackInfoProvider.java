/*
 * Source of the current PlaybackInfo; implementations must not return null.
 */
package app.playback;

import org.jetbrains.annotations.NotNull;

public interface PlaybackInfoProvider {
    @NotNull
    PlaybackInfo getPlaybackInfo();
}
