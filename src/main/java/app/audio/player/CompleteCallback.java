/*
 * Completion callback whose only payload is a success flag.
 */
package app.audio.player;

public interface CompleteCallback {
    void onComplete(boolean success);
}
