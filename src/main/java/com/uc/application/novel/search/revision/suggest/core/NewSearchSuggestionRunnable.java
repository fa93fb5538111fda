/*
 * Runs one suggestion request as a task. run asks the request's source for suggestions, passing a
 * SuggestionTaskCallback, and deliverResult later gives the request and its result to the
 * requester's fetchSuggestions.
 */
package com.uc.application.novel.search.revision.suggest.core;

import app.search.template.SuggestRequester;
import search.suggest3.SearchSuggestRequest;
import search.suggest3.SearchSuggestResult;

class NewSearchSuggestionRunnable<T> implements Runnable {
    private final SearchSuggestRequest<T> request;
    private final SuggestRequester<T> listener;

    public NewSearchSuggestionRunnable(SearchSuggestRequest<T> searchSuggestRequest, SuggestRequester<T> suggestRequester) {
        this.request = searchSuggestRequest;
        this.listener = suggestRequester;
    }

    /**
     * Called by SuggestionTaskCallback on the thread it posts to; it reads this task's private
     * request and listener.
     */
    public static void deliverResult(NewSearchSuggestionRunnable runnable, SearchSuggestResult searchSuggestResult) {
        runnable.listener.fetchSuggestions(runnable.request, searchSuggestResult);
    }

    @Override
    public void run() {
        this.request.getSource().fetchSuggestions(this.request, new SuggestionTaskCallback(this));
    }

    @Override
    public String toString() {
        return "request: " + this.request + super.toString();
    }
}
