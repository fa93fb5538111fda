package com.norveza.platform.rank;

import com.bravadex.android.templates.components.TabsWidget;
import com.norveza.platform.rank.data.RankItem;

/**
 * Lets TabsWidget show RankItem objects: the tab text is the rank name, and the selected state is
 * stored on each item. Every tab object must be a RankItem, or the casts throw ClassCastException.
 */
class RankTabAdapter implements TabsWidget.TabsConverter {

    @Override
    public void bindTab(Object tab, int position, boolean isSelect) {
        ((RankItem) tab).setSelect(isSelect);
    }

    @Override
    public boolean isTabSelected(Object tab) {
        return ((RankItem) tab).isSelect();
    }

    @Override
    public String getTabText(Object tab) {
        return ((RankItem) tab).getRankName();
    }

    public RankTabAdapter() {}
}
