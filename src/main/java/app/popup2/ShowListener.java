/*
 * Single-method callback interface with a no-argument, no-result onShow.
 */
package app.popup2;

public interface ShowListener {
    void onShow();
}
