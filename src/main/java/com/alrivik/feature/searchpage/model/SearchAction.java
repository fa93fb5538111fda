package com.alrivik.feature.searchpage.model;

/**
 * What the search page's main button does with the current input: a plain search, opening the
 * typed URL, searching the preset hint, a picture search, one of the AI modes (model answer, deep
 * thinking, writing, document, translation, scholarship) or closing the page (cancel).
 */
public enum SearchAction {
    SEARCH,
    OPEN_URL,
    PRESET_HINT,
    SEARCH_PIC,
    AI_MODEL,
    AI_DEEP_THINK,
    AI_WRITE,
    AI_DOC,
    AI_TRANSLATE,
    AI_SCHOLARSHIP,
    CANCEL
}
