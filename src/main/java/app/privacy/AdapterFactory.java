/*
 * Supplies ListWidget item creators. Each createItemCreator call returns a new
 * BackupSubCardListener built from the feed callback and lifecycle dispatcher given to the
 * constructor, so every creator shares those same two objects.
 */
package app.privacy;

import com.norveza.platform.widgets.ListWidget;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;

public final class AdapterFactory implements ListWidget.ItemCreatorFactory {

    public final BookShelfFeedLoadCallback feedCallback;

    public final LifecycleDispatcher base;

    public AdapterFactory(BookShelfFeedLoadCallback bookShelfFeedLoadCallback, LifecycleDispatcher lifecycleDispatcher) {
        this.feedCallback = bookShelfFeedLoadCallback;
        this.base = lifecycleDispatcher;
    }

    @Override
    public final ListWidget.ItemCreator createItemCreator() {
        BookShelfFeedLoadCallback bookShelfFeedLoadCallback = this.feedCallback;
        return new BackupSubCardListener(bookShelfFeedLoadCallback, this.base);
    }
}
