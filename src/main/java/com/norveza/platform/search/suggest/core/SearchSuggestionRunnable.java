/*
 * Carries one suggestion request and its loader into the pool; when run it asks the request's
 * provider to fetch, and the provider's answer comes back through deliverResult to the loader
 * together with the original request.
 */
package com.norveza.platform.search.suggest.core;

import suggestmodel.SuggestRequest;

import suggestmodel.SuggestResponse;

import template.search.SuggestLoader;

/**
 * 实际请求的任务
 */
class SearchSuggestionRunnable<T> implements Runnable {
    private final SuggestRequest<T> request;
    private final SuggestLoader<T> listener;

    public SearchSuggestionRunnable(SuggestRequest<T> request, SuggestLoader<T> listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * 返回数据
     *
     * @param response 需要返回的数据
     */
    public static void deliverResult(SearchSuggestionRunnable runnable, SuggestResponse response) {
        //noinspection unchecked
        runnable.listener.load(runnable.request, response);
    }

    @Override
    public void run() {
        // Passing this runnable into the callback keeps the request and loader paired with the
        // response.
        request.getProvider().fetch(request, new SearchSuggestionCallback(this));
    }

    @Override
    public String toString() {
        return "request: " + request + super.toString();
    }
}
