/*
 * View callback receiving a single notification, onReload, with no arguments.
 */
package app.settings.listeners;

import locator.BaseView;

public interface ReloadListener extends BaseView {
    void onReload();
}
