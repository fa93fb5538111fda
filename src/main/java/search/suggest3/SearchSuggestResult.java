/*
 * Pairs a suggestion request with the items it produced. The request is fixed at construction, and
 * items stay null until setItems is called.
 */
package search.suggest3;

import java.util.List;

public class SearchSuggestResult<T> {
    private final SearchSuggestRequest<T> request;
    private List<T> items;

    public SearchSuggestResult(SearchSuggestRequest<T> request) {
        this.request = request;
    }

    public SearchSuggestRequest<T> getRequest() {
        return request;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
