/*
 * Handles a tap on a shelf-book suggestion: it notifies the dispatched SearchSuggestListener,
 * opens the book's scheme when it has one, then logs an "associate_shelf_bk_clk" click tagged with
 * a book type string. SearchSuggestLocalBookTemplate creates one per bind with the row view and
 * its Books item.
 */
package com.norveza.platform.search.template;

import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.norveza.platform.framework.util.ClickUtils;

import java.util.HashMap;
import java.util.Map;

import observer.ObserverManager;

import app.service.api.EventService;

import locator.ServiceLocator;

import search.callback.SearchSuggestListener;

class SearchSuggestLocalBookClickListener implements View.OnClickListener {
    final SearchSuggestLocalBookTemplate.SearchSuggestLocalBookItemView itemView;
    final Books book;

    SearchSuggestLocalBookClickListener(SearchSuggestLocalBookTemplate.SearchSuggestLocalBookItemView itemView, Books book) {
        this.itemView = itemView;
        this.book = book;
    }
    @Override
    public void onClick(View v) {
        // Work continues only when ClickUtils.isFastClick() returns true; otherwise the tap does
        // nothing, not even the click event.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        SearchSuggestListener searchSuggestListener = ObserverManager.dispatch(SearchSuggestListener.class);
        searchSuggestListener.onSuggestShow();
        Books localBook = book;
        String scheme = localBook.getScheme();
        // Without a scheme no navigation happens, but the click is still logged.
        if (!TextUtils.isEmpty(scheme)) {
            SchemeNavigator.navigate(scheme);
        }

        TemplateContainerData<Books> data = itemView.getContainerData();
        if (data != null) {
            String scene = data.getPageKey();
            Map<String, String> extra = data.getStatParams();
            if (extra == null) {
                extra = new HashMap<>();
            }
            extra.put("book_type", getBookType(this.itemView,localBook));
            EventService eventService = ServiceLocator.get(EventService.class);
            eventService.trackClick(scene, scene, "associate_shelf_bk_clk", extra);
        }
    }
    
    /**
     * Maps the local book type code: 3 gives "local", 4 and 7 give "web", 5 gives "story", and
     * every other code gives "banquan".
     */
    private String getBookType(SearchSuggestLocalBookTemplate.SearchSuggestLocalBookItemView itemView,Books book) {
        int type = book.getLocalBookType();
        if (type == 3) {
            return "local";
        } else if (type == 4) {
            return "web";
        } else if (type == 5) {
            return "story";
        } else if (type == 7) {
            return "web";
        }
        return "banquan";
    }
}
