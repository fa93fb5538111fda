/*
 * Receives each BookUpdateResult that ReadUpdateManager computes after a load returns.
 */
package app.reader.update;

public interface UpdateResultCallback {

    void onResult(BookUpdateResult result);
}
