package suggestmodel;

import java.util.List;

/**
 * The suggestions a provider found for one search-suggest request: the request they answer (so a
 * late answer to an older keyword can be told apart) and the suggested items, null when there were
 * none.
 */
public class SuggestResponse<T> {

    private final SuggestRequest<T> request;
    private List<T> items;

    public SuggestResponse(SuggestRequest<T> request) {
        this.request = request;
    }

    public SuggestRequest<T> getRequest() {
        return request;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getData() {
        return items;
    }
}
