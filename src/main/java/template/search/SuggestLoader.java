package template.search;

import search.suggest.request.SuggestRequest;
import search.suggest.request.SuggestResponse;

/**
 * Implementations get the request and the response to fill, both typed by T.
 */
public interface SuggestLoader<T> {

    void load(SuggestRequest<T> request, SuggestResponse<T> response);

}
