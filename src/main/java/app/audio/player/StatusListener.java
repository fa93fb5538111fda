/*
 * Receives a status string paired with an integer code.
 */
package app.audio.player;

public interface StatusListener {
    void onStatus(String status, int code);
}
