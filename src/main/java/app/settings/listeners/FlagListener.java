package app.settings.listeners;

import fo0.BaseView;

/**
 * View callback that receives the new boolean each time the flag changes.
 */
public interface FlagListener extends BaseView {
    void onFlagChanged(boolean flag);
}
