/*
 * Callback a view receives when a flag is toggled, with its new enabled state.
 */
package account.listener;

import locator.BaseView;

public interface FlagListener extends BaseView {
    void onToggled(boolean enabled);
}
