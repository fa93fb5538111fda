/*
 * Empty marker interface that ToggleListener extends; it declares no methods.
 */
package chat.bridge;

public interface BaseListener {
}
