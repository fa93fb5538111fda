/*
 * Builds a one-entry menu; clicking that entry dispatches a BookKey named "deleteHistory" through
 * the inherited event dispatcher, then records a clear-history tracking event.
 */
package com.alrivik.feature.readingcenter.home;

import android.view.View;

import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;

import menu.BaseMenu;
import app.privacy.KeyValue;
import stats.ZenroBexTracker;

import java.util.ArrayList;
import java.util.List;

public class ClearHistoryMenu extends BaseMenu {

    public ClearHistoryMenu(View view, LifecycleDispatcher dispatcher) {
        super(view, dispatcher, menuItems());
    }

    /**
     * The key given here is the same string onItemClick compares against, so the two literals must
     * change together or the entry stops reacting.
     */
    private static List<KeyValue> menuItems() {
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("\u6e05\u7a7a\u5386\u53f2", "bookshelf_menu_delete.png"));
        return list;
    }

    @Override
    protected void onItemClick(KeyValue item) {
        if ("\u6e05\u7a7a\u5386\u53f2".equals(item.getKey())) {
            BookKey bookKey = new BookKey("deleteHistory");
            eventDispatcher.dispatchEvent(bookKey);
            ZenroBexTracker.trackClearHistory();
        }
    }
}
