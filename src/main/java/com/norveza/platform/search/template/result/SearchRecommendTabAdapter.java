/*
 * Lets TabsWidget read and write SearchRecommend tabs: bindTab stores the change flag as the tab's
 * default-checked state, isTabSelected reads it back, and getTabText returns the tab name.
 */
package com.norveza.platform.search.template.result;

import com.bravadex.android.templates.components.TabsWidget;
import com.norveza.platform.search.result.data.SearchRecommend;

class SearchRecommendTabAdapter implements TabsWidget.TabsConverter {
    /**
     * Each object passed in must be a SearchRecommend.Tab, or the cast throws ClassCastException.
     */
    @Override
    public void bindTab(Object object, int index, boolean change) {
        ((SearchRecommend.Tab) object).setDefaultChecked(change);
    }

    @Override
    public boolean isTabSelected(Object object) {
        return ((SearchRecommend.Tab) object).isDefaultChecked();
    }

    @Override
    public String getTabText(Object object) {
        return ((SearchRecommend.Tab) object).getTabName();
    }

    public SearchRecommendTabAdapter() {}
}
