package com.alrivik.feature.searchpage.model.suggestion;

/** Serves the suggestions of one session: the session's results go into the bound object. */
public interface SuggestionListener {

    void bindSession(SuggestionResult session);
}
