/*
 * Callback pair used to report that something was shown or hidden.
 */
package app.events;

public interface VisibilityListener {

    void onShow();

    void onHide();

}
