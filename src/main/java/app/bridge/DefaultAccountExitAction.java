/*
 * Concrete subclass that adds nothing, so it behaves exactly as AccountExitAction.
 */
package app.bridge;

public class DefaultAccountExitAction extends AccountExitAction {
}
