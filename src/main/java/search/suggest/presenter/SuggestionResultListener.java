package search.suggest.presenter;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionServiceImpl;

import java.util.List;

/**
 * Hands the service's merged suggestions to its presenter; the final answer for a query also sends
 * the display stats.
 */
public final class SuggestionResultListener implements SuggestionServiceImpl.ResultCallback {
    public final SuggestionPresenter presenter;

    public SuggestionResultListener(SuggestionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String query, List<SuggestionItem> items, boolean finished) {
        SuggestionPresenter.updateSuggestion(presenter, query, items, finished);
    }
}
