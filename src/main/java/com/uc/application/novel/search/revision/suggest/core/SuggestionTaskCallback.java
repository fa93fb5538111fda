/*
 * Receives a suggestion result from the data source and posts its delivery through
 * ThreadManager.post with id 2. The task's deliverResult, and so the requester, then runs on that
 * posted thread rather than on whatever thread the source called back on.
 */
package com.uc.application.novel.search.revision.suggest.core;

import com.ucweb.common.util.thread.ThreadManager;

import search.suggest3.SearchSuggestResult;
import app.search.suggest.SuggestDataSource;

public final class SuggestionTaskCallback implements SuggestDataSource.SuggestCallback {
    public final NewSearchSuggestionRunnable task;

    public SuggestionTaskCallback(NewSearchSuggestionRunnable newSearchSuggestionRunnable) {
        this.task = newSearchSuggestionRunnable;
    }

    @Override
    public final void onResult(SearchSuggestResult searchSuggestResult) {
        NewSearchSuggestionRunnable newSearchSuggestionRunnable = this.task;
        ThreadManager.post(2, () -> NewSearchSuggestionRunnable.deliverResult(newSearchSuggestionRunnable, searchSuggestResult));
    }
}
