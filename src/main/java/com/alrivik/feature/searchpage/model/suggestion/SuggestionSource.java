package com.alrivik.feature.searchpage.model.suggestion;

import java.util.Map;

/**
 * Where the search page's suggestions are asked for: the query parameters of the suggestion
 * request (scene …), the extra parameters appended to it, and whether the search was opened
 * from the home page.
 */
public class SuggestionSource {

    private Map<String, String> params;
    private Map<String, String> extraParams;
    private boolean fromHome;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public boolean isFromHome() {
        return fromHome;
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }
}
