/*
 * Declares a single callback, onCancel, taking no arguments.
 */
package app.brarelor.listener;

public interface CancelListener {
    void onCancel();
}
