package com.alrivik.feature.searchpage.model;

/**
 * The mode the search page is in: the plain search page, or the AI search mode (the one
 * aimodel.AiModeSwitch turns on), where the input goes to an AI model or tool. Listeners of the
 * search page's state are told when it changes.
 */
public enum PageMode {
    SEARCH,
    AI
}
