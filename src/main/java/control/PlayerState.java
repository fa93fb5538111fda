package control;

/**
 * A status of one of a player's state classes (display, play, lock, hover, gesture, projection ...
 * see com.alrivik.feature.video.player.state.MediaPlayerStateData). The player keeps one current
 * status per state class (PlayerStateHolder#getState) and tells the class's
 * {@link StateChangeListener}s when it changes; the UI nodes compare the statuses by identity.
 */
public interface PlayerState {
}
