package com.alrivik.feature.searchweb.window;

/** Whether a search result page may open in the in-app search window, and if not, why. */
public enum SearchCode {
    /** It opens in the search window. */
    SIG_OPEN,
    /** The search window is switched off. */
    SWITCH_DISABLED,
    /** The page is on the list of pages kept out of the search window. */
    BLACK_LIST
}
