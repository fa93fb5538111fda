package com.alrivik.feature.searchpage.model.suggestion;

import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;

import java.util.ArrayList;

/**
 * The local suggestions found for one query: input history, browsing history and bookmarks. A
 * suggestion session is one of these too: its id goes with the cloud requests of the service it is
 * bound to, and the service fills it with each query's local results while it is enabled.
 */
public class SuggestionResult {
    private String sessionId;
    private boolean enabled;
    public String query;
    public ArrayList<SuggestionItem> inputHistory = new ArrayList<>();
    public ArrayList<HistoryRecord> historySource = new ArrayList<>();
    public ArrayList<SuggestionSourceItem> bookmarks = new ArrayList<>();

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
