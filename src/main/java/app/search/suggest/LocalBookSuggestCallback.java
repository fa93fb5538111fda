/*
 * Turns the books a shelf query returns into local-book suggestion rows and hands them to the
 * listener as one SearchSuggestResult tied to the original request. Each row gets a background
 * state chosen by its position in the list.
 */
package app.search.suggest;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.BookShelfHelper;
import com.uc.application.novel.search.revision.suggest.core.SuggestionTaskCallback;
import com.uc.application.novel.search.revision.suggest.template.SearchSuggestLocalBookInfo;
import search.suggest3.SearchSuggestRequest;
import search.suggest3.SearchSuggestResult;

import java.util.ArrayList;
import java.util.List;

public final class LocalBookSuggestCallback implements BookShelfHelper.BooksCallback {
    public final LocalBookSuggestDataSource owner;
    public final SearchSuggestRequest request;
    /**
     * Must be a SuggestionTaskCallback, because onBooksLoaded casts it before it delivers the
     * result.
     */
    public final SuggestDataSource.SuggestCallback listener;

    public LocalBookSuggestCallback(final LocalBookSuggestDataSource owner, final SearchSuggestRequest request,
                                    final SuggestDataSource.SuggestCallback listener) {
        this.owner = owner;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void onBooksLoaded(final List list) {
        SearchSuggestResult result = new SearchSuggestResult(request);
        ArrayList items = new ArrayList();
        // A null or empty list still delivers a result, holding an empty item list rather than
        // null.
        if (list != null && !list.isEmpty()) {
            // A lone book gets ALL_ROUND; with several, the first gets TOP_ROUND, the last
            // BOTTOM_ROUND and any in between NO_ROUND, so three books give TOP, NO, BOTTOM and
            // two give TOP, BOTTOM.
            if (list.size() == 1) {
                SearchSuggestLocalBookInfo model = new SearchSuggestLocalBookInfo();
                model.setBgState(SearchSuggestLocalBookInfo.BgState.ALL_ROUND);
                model.setBook((Books) list.get(0));
                items.add(model);
            } else {
                int index = 0;
                for (int size = list.size(); index < size; index++) {
                    Books book = (Books) list.get(index);
                    SearchSuggestLocalBookInfo model = new SearchSuggestLocalBookInfo();
                    model.setBook(book);
                    if (index == 0) {
                        model.setBgState(SearchSuggestLocalBookInfo.BgState.TOP_ROUND);
                    } else if (index == list.size() - 1) {
                        model.setBgState(SearchSuggestLocalBookInfo.BgState.BOTTOM_ROUND);
                    } else {
                        model.setBgState(SearchSuggestLocalBookInfo.BgState.NO_ROUND);
                    }
                    items.add(model);
                }
            }
        }
        result.setItems(items);
        ((SuggestionTaskCallback)listener).onResult(result);
    }
}
