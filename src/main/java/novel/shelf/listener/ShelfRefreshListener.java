/*
 * BaseView callback with no arguments, told when the shelf is refreshed.
 */
package novel.shelf.listener;

import locator.BaseView;

public interface ShelfRefreshListener extends BaseView {
    public void onShelfRefreshed();
}
