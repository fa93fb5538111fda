package app.search.suggest;

import androidx.annotation.NonNull;

import search.suggest3.SearchSuggestRequest;
import search.suggest3.SearchSuggestResult;

public abstract class SuggestDataSource<T> {

    /**
     * Hears the suggestions a data source found for a request; the data sources cast it to
     * SuggestionTaskCallback to deliver results.
     */
    public interface SuggestCallback<T> {
        void onResult(SearchSuggestResult result);
    }

    public abstract void fetchSuggestions(final SearchSuggestRequest<T> request,
                                          @NonNull final SuggestCallback<T> callback);

}
