/*
 * Responds to a tab selection by passing the selected RankItem's rank id to
 * NewQkRankContainer.showBottomWholeLoading together with the owning container.
 */
package com.norveza.platform.rank.qk.page.view.newqk;

import com.bravadex.android.templates.components.TabsWidget;
import com.norveza.platform.rank.data.RankItem;

class RankTabClickHandler implements TabsWidget.SelectChangeListener {
    final NewQkRankContainer container;

    RankTabClickHandler(NewQkRankContainer newQkRankContainer) {
        this.container = newQkRankContainer;
    }

    @Override
    public void onTabSelected(Object data, int index) {
        // A null selection still triggers the loading call, with rank id 0.
        int rankId = data != null ? ((RankItem) data).getRankId() : 0;
        NewQkRankContainer.showBottomWholeLoading(container, rankId);
    }
}
