package ng2;

/**
 * What the player shows for a playback error: nothing special, a "go back" prompt, or the
 * buffering tips.
 */
public enum PlayErrorType {
    UNKNOWN,
    SHOW_GO_BACK,
    SHOW_BUFFER_TIPS
}
