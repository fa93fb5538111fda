/*
 * Handles the add-to-shelf button of a book result. A book already on the shelf opens its router
 * page. Otherwise an addToBookshelf action is sent through BookshelfApi with the book's fields as
 * JSON, and a successful callback switches the button to the on-shelf text and icon. In both cases
 * a click event is logged afterwards.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bririlin.browser.R;
import com.norveza.platform.search.result.data.SearchBook;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import bookshelf.ActionCallback;
import handler.BookshelfApi;
import locator.ServiceLocator;
import app.service.api.EventService;

class SearchBookAddShelfListener implements View.OnClickListener {
    final SearchBookTemplate.SearchBookView bookView;

    SearchBookAddShelfListener(SearchBookTemplate.SearchBookView bookView) {
        this.bookView = bookView;
    }

    @Override
    public void onClick(View v) {
        Books book = bookView.book;
        // Without a bound book nothing happens, not even the click event.
        if (bookView.book == null) {
            return;
        }

        // Shelf membership is checked by the book id as a string.
        if (ClickTracker.isBookOnShelf(String.valueOf(book.getBookId()))) {
            SearchBookTemplate.SearchBookView.openRouterPage(bookView);
        } else {
            ActionCallback callback = new ActionCallback() {
                @Override
                public void onResult(boolean success, String response) {
                    // A failed action leaves the button unchanged.
                    if (success) {
                        bookView.addShelfText.setText(R.string.search_book_already_on_bookshelf);
                        bookView.addShelfIcon.setImageResource(R.drawable.search_book_inshelf);
                    }
                }
            };
            if (book != null) {
                // org.json drops a key whose value is null, so missing book fields are left out of
                // the request rather than sent as null.
                JSONObject extParam = new JSONObject();
                try {
                    extParam.put("book_name", book.getBookName());
                    extParam.put("author_name", book.getAuthorName());
                    extParam.put("source_book_id", book.getSourceBookId());
                    extParam.put("book_id", book.getBookId());
                    extParam.put("cover_url", book.getImgUrl());
                    // sourceType, type and from are fixed for every request from this search page.
                    extParam.put("sourceType", 0);
                    extParam.put("type", 4);
                    extParam.put("from", "page_search");

                    BookshelfApi bookshelfApi = ServiceLocator.get(BookshelfApi.class);
                    // If building the JSON throws or no BookshelfApi is registered, no request is
                    // sent and the button stays as it was.
                    if (bookshelfApi != null) {
                        bookshelfApi.performAction("addToBookshelf", extParam.toString(), callback);
                    }
                } catch (JSONException e) {
                }

            }
        }

        // The event is logged right after navigation or after the request is issued, not after its
        // result arrives.
        TemplateContainerData<SearchBook> containerData = bookView.getContainerData();
        if (containerData != null && book != null) {
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("page_key", containerData.getPageKey());
                params.put("book_id", book.getBookId());
                params.put("story_id", book.getStoryId());

                Map<String, String> moduleParams = containerData.getStatParams();
                // Stat params are added last and override page_key, book_id or story_id when they
                // carry the same keys.
                if (moduleParams != null && moduleParams.size() > 0) {
                    params.putAll(moduleParams);
                }

                String pageName = containerData.getPageName();
                eventService.trackClick(pageName, pageName, "page_search_result_aladdin_book_add2shelf", params);
            }
        }
    }
}
