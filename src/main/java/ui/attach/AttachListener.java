/*
 * Callback pair: an intercept decision made from a flag, and an attach notification.
 */
package ui.attach;

public interface AttachListener {
    boolean onIntercept(boolean z);

    void onAttachedToWindow();
}
