/*
 * Opens a book from a search result through SearchBookView.onBookClick, then logs a read click
 * with the page key, module id, book and story ids plus the module stat params.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.search.result.data.SearchBook;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;

class SearchBookReadListener implements View.OnClickListener {
    final SearchBookTemplate.SearchBookView bookView;

    SearchBookReadListener(SearchBookTemplate.SearchBookView bookView) {
        this.bookView = bookView;
    }

    @Override
    public void onClick(View v) {
        // Navigation runs first and has no click guard; the event below is skipped when the
        // container data, the bound book or EventService is missing.
        SearchBookTemplate.SearchBookView.onBookClick(bookView);

        TemplateContainerData<SearchBook> containerData = bookView.getContainerData();
        Books book = bookView.book;
        if (containerData != null && book != null) {
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("page_key", containerData.getPageKey());
                params.put("module_id", containerData.getModuleId());
                params.put("book_id", book.getBookId());
                params.put("story_id", book.getStoryId());
                // Stat params are merged last, so their keys override the four values set above.
                Map<String, String> moduleParams = containerData.getStatParams();
                if (moduleParams != null && moduleParams.size() > 0) {
                    params.putAll(moduleParams);
                }

                // The page name serves as both page arguments of trackClick.
                String pageName = containerData.getPageName();
                eventService.trackClick(pageName, pageName, "page_search_result_alading_read_book_clk", params);
            }
        }
    }
}
