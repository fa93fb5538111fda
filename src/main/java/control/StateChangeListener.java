package control;

/**
 * Follows the status of the player's state classes it was added for (see
 * com.alrivik.feature.video.player.state.PlayerStateHolder#addStateListener).
 */
public interface StateChangeListener {

    /**
     * The status of the state class {@code clz} changed from {@code oldState} (null when it had
     * none) to {@code newState}.
     */
    void onStateChanged(Class<?> clz, PlayerState oldState, PlayerState newState);
}
