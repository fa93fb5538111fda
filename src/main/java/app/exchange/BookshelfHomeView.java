/*
 * View side of the bookshelf home screen, giving the presenter its action bar and current tag
 * page.
 */
package app.exchange;

import com.alrivik.feature.readingcenter.bookshelf.BookshelfHomeActionBar;
import novel.tab.NovelTabView;

public interface BookshelfHomeView extends locator.BaseView {
    BookshelfHomeActionBar getBookshelfHomeActionBar();

    /**
     * 返回当前选中的TagPage
     */
    NovelTabView getCurrentTagPage();

}
