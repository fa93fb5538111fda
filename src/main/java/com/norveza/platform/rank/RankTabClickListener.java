/*
 * When a tab is selected, it asks the container for that rank's list. A null tab object requests
 * rank id 0.
 */
package com.norveza.platform.rank;

import com.bravadex.android.templates.components.TabsWidget;
import com.norveza.platform.rank.data.RankItem;

class RankTabClickListener implements TabsWidget.SelectChangeListener {

    final RankContainer container;

    RankTabClickListener(RankContainer container) {
        this.container = container;
    }

    @Override
    public void onTabSelected(Object tab, int position) {
        RankItem rankItem = (RankItem) tab;
        int rankId = rankItem != null ? rankItem.getRankId() : 0;
        container.getRankList(rankId);
    }
}
