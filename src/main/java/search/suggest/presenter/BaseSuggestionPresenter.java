package search.suggest.presenter;

import app.search.associate.AssociateSuggestionAdapter;

import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionService;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;

/**
 * Base of the search suggestion presenters: owns the list adapter set on the associate view, the
 * service the suggestions are asked from, the current source (scene and params) and the query the
 * shown suggestions belong to, and shows or hides the list.
 */
public abstract class BaseSuggestionPresenter {
    protected final SearchAssociateWrapperView view;
    private final AssociateSuggestionAdapter adapter = new AssociateSuggestionAdapter();
    protected SuggestionService service;
    protected SuggestionSource source;
    /** The text the last request was made for; results for any other text are dropped. */
    protected String query = "";
    private boolean shown;

    public BaseSuggestionPresenter(SearchAssociateWrapperView view) {
        this.view = view;
        view.setListAdapter(adapter);
    }

    public AssociateSuggestionAdapter getAdapter() {
        return adapter;
    }

    /** Empties the list. */
    public abstract void clear();

    public void setSource(SuggestionSource source) {
        this.source = source;
        if (service != null) {
            service.setSource(source);
        }
        adapter.onSourceChanged(source);
    }

    public SuggestionSource getSource() {
        return source;
    }

    /** Shows or hides the list, after delayMs when it is positive. */
    public void setVisible(boolean visible, long delayMs) {
        Runnable action = () -> {
            if (visible) {
                view.showAssociate(false, 0L);
            } else {
                view.hideAssociate(false);
            }
        };
        if (delayMs > 0) {
            view.postDelayed(action, delayMs);
        } else {
            action.run();
        }
    }

    public boolean isShown() {
        return shown;
    }

    /** Records the list's new state; the list coming into view is reported once per showing. */
    protected void notifyVisibility(boolean visible, long delayMs) {
        if (visible && !shown) {
            SearchPageStat.reportSuggestionEnter();
        }
        shown = visible;
    }

    /** Forgets the query, so the next input is asked for anew. */
    protected void resetState() {
        query = "";
    }
}
