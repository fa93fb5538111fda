package com.alrivik.feature.filepicker;

import java.util.List;

/** Hears that the file picker's selection changed (an item was checked or unchecked). */
public interface SelectionListener {
    void onSelectionChanged();

    /** The picker's items were loaded: all of them so far, and whether the load is complete. */
    default void onDataLoaded(List totalList, boolean isComplete) {
    }
}
