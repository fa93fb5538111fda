/*
 * Reacts to a label being picked in one filter row by asking the enclosing filter view to
 * recompute its selected filters and then reload data; the picked item argument is not read here.
 */
package com.norveza.platform.category.ui;

import com.norveza.platform.category.components.HorizontalLabelsView;
import com.norveza.platform.category.data.CategoryTagFilter;

public final class CategoryFilterSelectListener implements HorizontalLabelsView.OnItemSelectedListener {

    public final CategoryTagFilterTemplate.CategoryTagFilterView.FilterRow holder;

    public CategoryFilterSelectListener(CategoryTagFilterTemplate.CategoryTagFilterView.FilterRow holder) {
        this.holder = holder;
    }

    @Override
    public final void onItemSelected(CategoryTagFilter.Items data) {
        CategoryTagFilterTemplate.CategoryTagFilterView categoryFilterView = holder.outerView;
        // Runs before reloadData, so any selection state it records is in place when the reload
        // starts.
        categoryFilterView.updateSelectedFilters();
        categoryFilterView.reloadData();
    }
}
