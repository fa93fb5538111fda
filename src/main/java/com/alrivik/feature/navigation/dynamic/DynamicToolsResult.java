package com.alrivik.feature.navigation.dynamic;

import com.alrivik.feature.navigation.cms.data.HomePageAiToolData;

import java.util.Map;

/**
 * What the dynamic AI tool slots come to, keyed by slot position: the tools that stay shown at
 * their dynamic positions (valid) and the tools whose positions are freed (invalid).
 */
public class DynamicToolsResult {
    private final Map<Integer, HomePageAiToolData> validItems;
    private final Map<Integer, HomePageAiToolData> invalidItems;

    public DynamicToolsResult(Map<Integer, HomePageAiToolData> validItems,
                              Map<Integer, HomePageAiToolData> invalidItems) {
        this.validItems = validItems;
        this.invalidItems = invalidItems;
    }

    public Map<Integer, HomePageAiToolData> getValidItems() {
        return validItems;
    }

    public Map<Integer, HomePageAiToolData> getInvalidItems() {
        return invalidItems;
    }
}
