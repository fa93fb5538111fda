/*
 * Two queries keyed by the same boolean: whether something is allowed, and a level.
 */
package app.playback;

public interface PlaybackSettings {
    boolean checkAllowed(boolean explicit);

    int getLevel(boolean explicit);
}
