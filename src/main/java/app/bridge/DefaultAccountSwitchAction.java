/*
 * Concrete subclass that adds nothing, so it behaves exactly as AccountSwitchAction.
 */
package app.bridge;

public class DefaultAccountSwitchAction extends AccountSwitchAction {
}
