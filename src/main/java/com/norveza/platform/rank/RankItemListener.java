/*
 * Handles a click on a rank entry: it asks the container for that rank's list and then selects the
 * tab at the clicked position, so the tab bar matches the click.
 */
package com.norveza.platform.rank;

import androidx.annotation.NonNull;

import com.norveza.platform.rank.data.RankItem;

import org.jetbrains.annotations.NotNull;

import rankpopup.ErrorHandler;

class RankItemListener implements ErrorHandler.ActivityItemCreator {

    final RankContainer container;

    RankItemListener(RankContainer container) {
        this.container = container;
    }

    @Override
    public void onItemClick(int position, @NonNull @NotNull RankItem item) {
        int rankId = item.getRankId();
        container.getRankList(rankId);
        container.tabsWidget.selectTab(position);
    }
}
