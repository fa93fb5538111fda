package com.talvovex.xlist;

/** The state a list (or its footer) shows: its items, loading, empty, an error, or the end reached. */
public enum XState {
    /** The items are shown. */
    Normal,
    /** More items are being loaded. */
    Loading,
    /** There are no items. */
    Empty,
    /** Loading failed; the list offers a retry. */
    Error,
    /** All items are loaded; nothing more follows. */
    TheEnd
}
