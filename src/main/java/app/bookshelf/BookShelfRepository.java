/*
 * Shelf repository for ShelfItem and MergedShelfGroup whose setup is left to the base class.
 * release tears down the shared BookShelfManager singleton by clearing its data first, then its
 * observers, then its tasks.
 */
package app.bookshelf;

import com.uc.application.novel.bookshelf.data.core.internal.BaseShelfRepository;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;

import novel.shelf.MergedShelfGroup;

public final class BookShelfRepository extends BaseShelfRepository<ShelfItem, MergedShelfGroup> {

    public BookShelfRepository(String str, BookShelfConfig bookShelfConfig) {
        super(str, bookShelfConfig);
    }

    @Override
    public void release() {
        BookShelfManager.getInstance().releaseData();
        BookShelfManager.getInstance().releaseObservers();
        BookShelfManager.getInstance().releaseTasks();
    }
}
