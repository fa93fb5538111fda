package com.alrivik.feature.searchpage.model.suggestion;

import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The share token found in the search input: the token suggestions listed for it, the token's
 * code and the reflux item its lookup returned (null before one came back).
 */
public final class WelleVex2WidgetManager {
    private static final WelleVex2WidgetManager INSTANCE = new WelleVex2WidgetManager();

    private final List<SuggestionItem> tokenSuggestions = new ArrayList<>();
    private String tokenCode = "";
    private UTokenRefluxResponse.RefluxResponseItem refluxItem;

    private WelleVex2WidgetManager() {
    }

    public static WelleVex2WidgetManager getInstance() {
        return INSTANCE;
    }

    /** A copy, so the caller can walk it while the list changes. */
    public synchronized List<SuggestionItem> getTokenSuggestions() {
        return new ArrayList<>(tokenSuggestions);
    }

    public synchronized String getTokenCode() {
        return tokenCode;
    }

    public synchronized UTokenRefluxResponse.RefluxResponseItem getRefluxItem() {
        return refluxItem;
    }
}
