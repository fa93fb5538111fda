/*
 * Declares paired callbacks, onShow and onHide, neither taking arguments.
 */
package app.brarelor.listener;

public interface ShowHideListener {
    void onShow();

    void onHide();
}
