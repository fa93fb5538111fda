/*
 * Receives shelf query results from ShelfBookUtils and passes them to the listener in a
 * SuggestResponse tied to the original request. The listener must also be a
 * SearchSuggestionCallback, or the cast throws ClassCastException.
 */
package search.suggest;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ShelfBookUtils;
import com.norveza.platform.search.suggest.core.SearchSuggestionCallback;

import java.util.List;

import suggestmodel.SuggestRequest;
import suggestmodel.SuggestResponse;

/**
 * 书架查询结果回调，转为联想结果
 */
public final class BookshelfSuggestCallback implements ShelfBookUtils.ResultCallback {
    public final SuggestRequest<Books> request;
    public final SuggestProvider.Callback2<Books> listener;

    public BookshelfSuggestCallback(SuggestRequest<Books> request, SuggestProvider.Callback2<Books> listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void onSuggestions(List items) {
        SuggestResponse<Books> response = new SuggestResponse<>(request);
        response.setItems(items);
        ((SearchSuggestionCallback) listener).onResult(response);
    }
}
