/*
 * BaseView callback covering a ShelfItem being inserted, updated or removed, one method each.
 */
package novel.shelf.listener;

import com.uc.application.novel.model.domain.ShelfItem;

import locator.BaseView;

public interface ShelfItemListener extends BaseView {
    public void onItemInserted(ShelfItem item);
    public void onItemUpdated(ShelfItem item);
    public void onItemRemoved(ShelfItem item);
}
