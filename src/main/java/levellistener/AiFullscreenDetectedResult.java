package levellistener;

/**
 * Listens to a level slider (the full-screen play speed slider): the level under the thumb as it
 * moves, and the start and end of a drag.
 */
public interface AiFullscreenDetectedResult {

    /** A drag starts at {@code level}. */
    void onStartTracking(int level);

    /** The level changed; {@code fromUser} is true when a drag moved it. */
    void onLevelChanged(int level, boolean fromUser);

    /** A drag ended at {@code level}. */
    void onStopTracking(int level);
}
