package app.qa;

import org.jetbrains.annotations.Nullable;

/**
 * Returns null when no track id is available.
 */
public interface TrackIdProvider {
    @Nullable
    String getTrackId();
}
