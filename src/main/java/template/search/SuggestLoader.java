/*
 * A generic callback that receives a suggestion request together with its response.
 */
package template.search;

import suggestmodel.SuggestRequest;
import suggestmodel.SuggestResponse;

public interface SuggestLoader<T> {

    void load(SuggestRequest<T> request, SuggestResponse<T> response);

}
