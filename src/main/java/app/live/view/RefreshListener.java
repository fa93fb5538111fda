/*
 * A view contract extending BaseView with one no-argument refresh callback.
 */
package app.live.view;

import locator.BaseView;

public interface RefreshListener extends BaseView {
    void refresh();
}
