/*
 * Generic contract that receives a suggestion request together with its result.
 */
package app.search.template;

import search.suggest3.SearchSuggestRequest;
import search.suggest3.SearchSuggestResult;

public interface SuggestRequester<T> {

    void fetchSuggestions(SearchSuggestRequest<T> request, SearchSuggestResult<T> result);
}
