/*
 * Adds an isEnabled query to the empty BaseListener interface.
 */
package chat.bridge;

public interface ToggleListener extends BaseListener {
    boolean isEnabled();
}
