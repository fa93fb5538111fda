/*
 * BaseView callback told when a ShelfItem has been updated.
 */
package novel.shelf.listener;

import com.uc.application.novel.model.domain.ShelfItem;

import locator.BaseView;

public interface ShelfItemUpdateListener extends BaseView {
    void onItemUpdated(ShelfItem item);
}
