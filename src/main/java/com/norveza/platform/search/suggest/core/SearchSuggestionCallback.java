/*
 * Receives a suggestion response from a provider and posts its delivery through
 * LegacyRunnableService, which then hands it to the runnable's listener via
 * SearchSuggestionRunnable.deliverResult.
 */
package com.norveza.platform.search.suggest.core;

import suggestmodel.SuggestResponse;

import search.suggest.SuggestProvider;

import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

/**
 * 搜索联想词回调的默认实现
 */
public final class SearchSuggestionCallback implements SuggestProvider.Callback2 {
    public final SearchSuggestionRunnable runnable;

    public SearchSuggestionCallback(SearchSuggestionRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * The listener is not called here directly; it runs when the posted task runs.
     */
    public final void onResult(SuggestResponse data) {
        ServiceLocator.getService(LegacyRunnableService.class)
                .post(() -> SearchSuggestionRunnable.deliverResult(runnable, data));
    }
}
