package app.live.view;

import mvp.BaseView;

/**
 * View contract with a single refresh request.
 */
public interface RefreshListener extends BaseView {
    void refresh();
}
