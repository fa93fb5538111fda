package com.alrivik.feature.bookmarkhis.history.search.model;

/**
 * One tool chip above the search history: the tool's id (the history is filtered by it; "all"
 * shows everything) and its title.
 */
public class InputHistoryToolData {
    private final String toolId;
    private final String title;

    public InputHistoryToolData(String toolId, String title) {
        this.toolId = toolId;
        this.title = title;
    }

    public String getToolId() {
        return toolId;
    }

    public String getTitle() {
        return title;
    }
}
