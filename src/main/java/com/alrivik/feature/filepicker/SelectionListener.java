package com.alrivik.feature.filepicker;

/** Hears that the file picker's selection changed (an item was checked or unchecked). */
public interface SelectionListener {
    void onSelectionChanged();
}
