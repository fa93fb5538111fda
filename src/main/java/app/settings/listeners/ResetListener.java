/*
 * View callback receiving a single notification, onReset, with no arguments.
 */
package app.settings.listeners;

import locator.BaseView;

public interface ResetListener extends BaseView {
    void onReset();
}
