package com.alrivik.feature.searchpage.model.suggestion;

/** The search box's suggestion service: bound to a session, asked for a scene's suggestions. */
public interface SuggestionService extends SuggestionListener {

    /** The source (scene and its params) the next requests are made for. */
    void setSource(SuggestionSource source);
}
