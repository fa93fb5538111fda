/*
 * Maps shelf-listener calls onto navigation. addItem opens the book detail page and removeItem
 * opens a path. refresh, sync and reportEvent build native "novel" URIs through DeeplinkRouter and
 * pass them to its canHandle method, and sync also reports a bookshelf-title click with the
 * HISTORY value.
 */
package app.feature;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.application.novel.model.domain.ShelfItem;

import app.auth.ShelfListener;
import app.deeplink.DeeplinkRouter;

import java.util.Map;

public class NovelNavigatorImpl implements ShelfListener {
    
    @Override
    public void addItem(ShelfItem item) {
        noveldetail.NovelDetailNavigator.openBook(item);
    }


    @Override
    public void removeItem(String path) {
        // An empty or null path opens nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Paths the router recognises as deep links go back to it; any other path is opened as a
        // url in the open_browser page.
        if (((DeeplinkRouter) DeeplinkRouter.getInstance()).isDeeplink(path)) {
            ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(path);
        } else {
            lifecycle.DataMap p = new lifecycle.DataMap();
            p.putString("url", path);
            com.uc.application.novel.framework.router.NovelRouter.openPageWithTitle("open_browser", p);
        }
    }

    @Override
    public void refresh() {
        String uri = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", "booksearch", null);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(uri);
    }

    @Override
    public void sync() {
        String uri = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", "bookhostory", null);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(uri);
        String bookshelf_tttle = com.alrivik.ui.resource.ResourceUtil.getString(R.string.novel_home_bookshelf);
        novelstat.NovelStatReporter.reportClick(bookshelf_tttle, novelstatdef.NovelBookshelfTitle.HISTORY);
    }


    @Override
    public void reportEvent(String link, Map<String, Object> event) {
        // The caller's link and event map fill the places that refresh and sync fill with fixed
        // names and null.
        String uri = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", link, event);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(uri);
    }
}
