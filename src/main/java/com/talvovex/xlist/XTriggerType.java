package com.talvovex.xlist;

/** What asked a list to load: the list itself (first load, next page), the user, or its host. */
public enum XTriggerType {
    /** The list loads by itself (first page, refresh on show). */
    Auto,
    /** The list loads its next page by itself as the end comes into view. */
    Auto_More,
    /** The user pulled to refresh or asked for more. */
    Manual,
    /** The user switched to the list's tab. */
    ClickTab,
    /** The user tapped retry after a failure. */
    ClickRetry,
    /** The list's host asked for the load. */
    Delegate
}
