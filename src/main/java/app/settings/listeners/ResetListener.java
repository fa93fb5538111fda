package app.settings.listeners;

import fo0.BaseView;

/**
 * View callback with no arguments, signalling that a reset happened.
 */
public interface ResetListener extends BaseView {
    void onReset();
}
