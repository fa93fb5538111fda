package com.alrivik.feature.searchpage.data.cloudassociate;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;

/** Fetches the cloud's associations (suggestions) for what the user types in the search box. */
public interface CloudAssociateService {

    /** Fetches the suggestions for query; the callback gets them (null when the fetch failed). */
    void fetchSuggestions(String query, SuggestCallback suggestCallback, String sessionId);

    /** The source (scene and its params) the next fetches are made for. */
    void setConfig(SuggestionSource suggestionSource);
}
