/*
 * Adapts RankItem objects to TabsWidget: each tab's label is the item's rank name, and its
 * selected state is stored on the item itself through setSelect and isSelect. Every item passed in
 * must be a RankItem, because each method casts without checking.
 */
package com.norveza.platform.rank.qk.page.view.newqk;

import com.bravadex.android.templates.components.TabsWidget;
import com.norveza.platform.rank.data.RankItem;

/**
 * 排行榜榜单tab切换适配
 */
class RankTabAdapter implements TabsWidget.TabsConverter {

    public RankTabAdapter() {
    }

    @Override
    public void bindTab(Object item, int index, boolean selected) {
        // Writing the flag onto the item lets isTabSelected read the same state back later for
        // that tab.
        RankItem rankItem = (RankItem) item;
        rankItem.setSelect(selected);
    }

    @Override
    public boolean isTabSelected(Object itemData) {
        RankItem rankItem = (RankItem) itemData;
        return rankItem.isSelect();
    }

    @Override
    public String getTabText(Object item) {
        RankItem menuItem = (RankItem) item;
        return menuItem.getRankName();
    }
}
