/*
 * Handles a ranking item click: it passes the item's rank id to the container's
 * showBottomWholeLoading and then selects the tab at the clicked position in the container's
 * tabsWidget.
 */
package com.norveza.platform.rank.qk.page.view.newqk;

import androidx.annotation.NonNull;

import rankpopup.ErrorHandler;
import com.norveza.platform.rank.data.RankItem;

import org.jetbrains.annotations.NotNull;

class RankItemClickHandler implements ErrorHandler.ActivityItemCreator {
    final NewQkRankContainer container;

    RankItemClickHandler(NewQkRankContainer newQkRankContainer) {
        this.container = newQkRankContainer;
    }

    @Override
    public void onItemClick(int position, @NonNull @NotNull RankItem rankItem) {
        int rankId = rankItem.getRankId();
        // The loading call comes before selectTab, so the rank id is handed over before the tab
        // widget switches tabs.
        NewQkRankContainer.showBottomWholeLoading(container, rankId);
        container.tabsWidget.selectTab(position);
    }
}
