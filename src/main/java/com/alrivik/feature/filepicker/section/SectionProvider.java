package com.alrivik.feature.filepicker.section;

import com.alrivik.filepicker.view.rv.SelectableItemView;

/**
 * Makes the item views of a picker section's grid.
 */
public interface SectionProvider {

    /** A new item view for one file of the section. */
    SelectableItemView createItemView();
}
