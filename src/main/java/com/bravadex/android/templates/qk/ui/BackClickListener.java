package com.bravadex.android.templates.qk.ui;

import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.bookstore.BookMixRankList;

/**
 * Lets the book rank's rule tabs read BookMixRankList.Rule: the tab text is the rule name. A rule
 * has no checked flag of its own, so the converter keeps the rule last bound as selected.
 */
final class BackClickListener implements TabsWidget.TabsConverter<BookMixRankList.Rule> {
    private BookMixRankList.Rule selectedRule;

    @Override
    public void bindTab(BookMixRankList.Rule tab, int position, boolean isSelected) {
        if (isSelected) {
            selectedRule = tab;
        } else if (selectedRule == tab) {
            selectedRule = null;
        }
    }

    @Override
    public boolean isTabSelected(BookMixRankList.Rule data) {
        return data != null && data == selectedRule;
    }

    @Override
    public String getTabText(BookMixRankList.Rule data) {
        return data.getRuleName();
    }
}
