/*
 * View callback told when a boolean flag changes, with its value.
 */
package app.settings.listeners;

import locator.BaseView;

public interface FlagListener extends BaseView {
    void onFlagChanged(boolean flag);
}
