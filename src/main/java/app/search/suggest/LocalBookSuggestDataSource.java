/*
 * Finds shelf books whose names contain the request keyword and reports them through
 * LocalBookSuggestCallback, with BookNameHighlighter doing the matching and marking.
 */
package app.search.suggest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.utils.BookShelfHelper;
import com.uc.application.novel.search.revision.suggest.core.SuggestionTaskCallback;
import com.uc.application.novel.search.revision.suggest.template.SearchSuggestLocalBookInfo;
import search.suggest3.SearchSuggestRequest;

public class LocalBookSuggestDataSource extends SuggestDataSource<SearchSuggestLocalBookInfo>{

    @Override
    public void fetchSuggestions(final SearchSuggestRequest<SearchSuggestLocalBookInfo> request,
                            @NonNull final SuggestDataSource.SuggestCallback<SearchSuggestLocalBookInfo> callback) {
        String keyword = request.getKeyword();
        if (keyword == null) {
            ((SuggestionTaskCallback) callback).onResult(null);
            return;
        }
        // Spaces are stripped everywhere, not only at the ends, so " my book " is searched as
        // "mybook"; a keyword left empty gives a null result and no query.
        String str = keyword.trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(str)) {
            ((SuggestionTaskCallback) callback).onResult(null);
        } else {
            BookShelfHelper.queryBooks("getBooksOnShelf", new LocalBookSuggestCallback(this, request, callback),
                    new BookNameHighlighter(str));
        }
    }
}
