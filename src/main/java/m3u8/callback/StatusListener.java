/*
 * Receives a status change as an integer code plus a message.
 */
package m3u8.callback;

public interface StatusListener {
    void onStatusChanged(int status, String message);
}
