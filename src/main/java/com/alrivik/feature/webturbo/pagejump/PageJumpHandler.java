package com.alrivik.feature.webturbo.pagejump;

/**
 * Decides what happens when a search result page opens a result: the result can be shown from a
 * prerendered window instead of being loaded in the search page.
 */
public abstract class PageJumpHandler {

    /** What the search presenter offers the handler. */
    public interface Callback {
        /** Shows the URL from a prerendered window; false when none is ready for it. */
        boolean tryOpenPrerendered(String url);

        /** Opens the URL in the prerender window; true when a prerendered page was shown. */
        boolean openInPrerenderWindow(String url);

        /** Starts loading the URL ahead of time. */
        void preloadUrl(String url);
    }

    protected Callback callback;
    protected String query;
    protected boolean queryFromSuggestion;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The query of the search page, and whether it came from a suggestion. */
    public void setQuery(String query, boolean fromSuggestion) {
        this.query = query;
        this.queryFromSuggestion = fromSuggestion;
    }

    public String getQuery() {
        return query;
    }

    /** The page asked to navigate to the URL (e.g. a result was touched). */
    public abstract void onUrlOverride(String url);

    /** Whether loading toUrl from fromUrl is taken over by the handler. */
    public abstract boolean shouldIntercept(String fromUrl, String toUrl);
}
