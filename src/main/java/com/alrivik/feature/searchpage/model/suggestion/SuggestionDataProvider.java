package com.alrivik.feature.searchpage.model.suggestion;

import android.webkit.ValueCallback;

/** Finds the local suggestions for a query: input history, browsing history and bookmarks. */
public interface SuggestionDataProvider {

    void fetchSuggestions(String query, ValueCallback<SuggestionResult> callback);
}
