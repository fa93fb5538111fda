/*
 * BaseView callback told when a ShelfItem has been removed.
 */
package novel.shelf.listener;

import com.uc.application.novel.model.domain.ShelfItem;

import locator.BaseView;

public interface ShelfItemDeleteListener extends BaseView {
    public void onItemRemoved(ShelfItem item);
}
