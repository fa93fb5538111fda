/*
 * BaseView callback that receives the ShelfItem list once it has loaded.
 */
package novel.shelf.listener;

import com.uc.application.novel.model.domain.ShelfItem;

import java.util.List;

import locator.BaseView;

public interface ShelfItemListLoadListener extends BaseView {
    public void onItemsLoaded(List<ShelfItem> items);
}
