package app.search.suggest;

import androidx.annotation.NonNull;

import search.suggest3.SearchSuggestRequest;

public abstract class SuggestDataSource<T> {

    /**
     * Declares no methods; the data sources cast it to SuggestionTaskCallback to deliver results.
     */
    public interface SuggestCallback<T> {

    }

    public abstract void fetchSuggestions(final SearchSuggestRequest<T> request,
                                          @NonNull final SuggestCallback<T> callback);

}
