package app.settings.listeners;

import fo0.BaseView;

/**
 * View callback with no arguments, signalling that a reload happened.
 */
public interface ReloadListener extends BaseView {
    void onReload();
}
