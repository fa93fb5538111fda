/*
 * Drives the bookshelf home screen from its view. The community entry asks a signed-out user to
 * log in and otherwise opens the message center. Selecting the bookshelf or history tag attaches
 * the matching action-bar menu, wired to the page's action dispatcher. Tag exposure opens a search
 * page, and the launcher choice is read once in the constructor. Tab switches do nothing.
 */
package app.exchange;

import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.alrivik.feature.readingcenter.bookshelf.BookshelfHomeActionBar;
import com.alrivik.feature.readingcenter.bookshelf.QkBookShelfPage;
import com.alrivik.feature.readingcenter.history.NovelHistoryPage;
import com.alrivik.feature.readingcenter.home.BookShelfMenu;
import com.alrivik.feature.readingcenter.home.ClearHistoryMenu;
import com.alrivik.feature.readingcenter.home.HomeCommunityActionBar;
import search2.SearchEntry;
import prewords.SearchLauncher;
import app.search.prewords.SearchSessionState;
import novel.tab.NovelTabView;

public class BookshelfHomePresenter implements BookshelfHomeContract {

    private final BookshelfHomeView view;
    /**
     * This is set once from SearchEntry.isNativeSearch(), so later changes to that setting are not
     * seen by this presenter.
     */
    private boolean useNewBookshelf;

    public BookshelfHomePresenter(BookshelfHomeView view) {
        this.view = view;
        useNewBookshelf = SearchEntry.isNativeSearch();
    }

    @Override
    public void showCommunityEntry() {
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            // Login is started with no callback, so this code does not open the message center
            // after sign-in.
            NovelSDKEngine.getInstance().getSessionService().login(null);
        } else {
            HomeCommunityActionBar.openMessageCenter();
        }
    }

    @Override
    public void onTagSelected(String tagId) {
        if ("tag_bookshelf".equals(tagId)) {
            NovelTabView tab = view.getCurrentTagPage();
            // A menu is attached only when the tag page is a LazyRenderTabPage whose host page
            // already has the expected type and the action bar exists. Otherwise the action bar is
            // left as it is.
            if (tab instanceof LazyRenderTabPage) {
                Object currentTabPage = ((LazyRenderTabPage) tab).getHostTabPage();
                if (currentTabPage instanceof QkBookShelfPage && view.getBookshelfHomeActionBar() != null) {
                    LifecycleDispatcher dispatcher = ((QkBookShelfPage) currentTabPage).getBookShelfActionDispatcher();
                    BookshelfHomeActionBar actionBar = view.getBookshelfHomeActionBar();
                    // A fresh menu is built and attached on every selection, with false as its
                    // third argument.
                    new BookShelfMenu(actionBar, dispatcher, false).attach(actionBar);
                }
            }
        } else if ("tag_history".equals(tagId)) {
            NovelTabView tab = view.getCurrentTagPage();
            if (tab instanceof LazyRenderTabPage) {
                Object currentTabPage = ((LazyRenderTabPage) tab).getHostTabPage();
                if (currentTabPage instanceof NovelHistoryPage && view.getBookshelfHomeActionBar() != null) {
                    LifecycleDispatcher dispatcher = ((NovelHistoryPage) currentTabPage).getActionDispatcher();
                    BookshelfHomeActionBar actionBar = view.getBookshelfHomeActionBar();
                    new ClearHistoryMenu(actionBar, dispatcher).attach(actionBar);
                }
            }
        }
    }

    @Override
    public void reportTagExposure() {
        // Despite its name, this opens search. It uses either the new launcher with hint
        // "tag_bookshelf" and extra "bookshelf", or the older search page.
        if (useNewBookshelf) {
            SearchSessionState searchSessionState = new SearchSessionState();
            searchSessionState.setHint("tag_bookshelf");
            searchSessionState.setExtra("bookshelf");
            SearchLauncher.INSTANCE.launch(searchSessionState);
        } else {
            SearchEntry.openSearchPage(); //书架右上角的搜索弹窗
        }
    }

    @Override
    public void onTabSwitch() {
        // no-op
    }
}
