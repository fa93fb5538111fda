/*
 * Forwards a tab selection from a QuarkTabsWidget to the owner's rule view. It pairs the selected
 * rank with the rule of the stored rank item and with the position fixed when the listener was
 * created.
 */
package com.bravadex.android.templates.qk.ui;

import com.bravadex.android.templates.data.bookstore.BookMixRankList;
import com.bravadex.android.templates.qk.data.QuarkBookMixRank;
import com.bravadex.android.templates.qk.ui.view.QuarkTabsWidget;

public final class QuarkBookRankTabListener implements QuarkTabsWidget.SelectChangeListener {
    public final QuarkBookRankTemplate.QuarkBookRuleView.QuarkBookRuleViewOwner owner;
    public final QuarkBookMixRank rank;
    public final int position;

    public QuarkBookRankTabListener(QuarkBookRankTemplate.QuarkBookRuleView.QuarkBookRuleViewOwner owner, QuarkBookMixRank rankItem, int position) {
        this.owner = owner;
        this.rank = rankItem;
        this.position = position;
    }

    @Override
    public void onTabSelected(Object obj, int index) {
        QuarkBookRankTemplate.QuarkBookRuleView.QuarkBookRuleViewOwner owner = this.owner;
        QuarkBookMixRank rankItem = this.rank;
        BookMixRankList.Rule rule = rankItem.getRule();
        // The selected object is cast to BookMixRankList.Rank, so the tabs widget must hold Rank
        // items or this throws ClassCastException. The stored position is passed on, not the index
        // argument.
        BookMixRankList.Rank rank = (BookMixRankList.Rank) obj;
        int position = this.position;
        owner.ruleView.onRankSelected(rule, rank, position);
    }
}
