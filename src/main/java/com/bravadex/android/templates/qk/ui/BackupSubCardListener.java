package com.bravadex.android.templates.qk.ui;

import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.bookstore.BookMixRankList;

/**
 * Lets the book rank's rank tabs read BookMixRankList.Rank: the tab text is the rank name, and the
 * checked state is the rank's default-checked flag.
 */
final class BackupSubCardListener implements TabsWidget.TabsConverter<BookMixRankList.Rank> {

    @Override
    public void bindTab(BookMixRankList.Rank tab, int position, boolean isSelected) {
        tab.setDefaultChecked(isSelected);
    }

    @Override
    public boolean isTabSelected(BookMixRankList.Rank data) {
        return data.isDefaultChecked();
    }

    @Override
    public String getTabText(BookMixRankList.Rank data) {
        return data.getRankName();
    }
}
