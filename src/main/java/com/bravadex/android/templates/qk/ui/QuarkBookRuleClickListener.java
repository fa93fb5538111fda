/*
 * Turns a click on a rule item into a rank selection on the owner's rule view. It passes the rule
 * of the stored rank item, the rank the stored item view currently shows, and the stored position.
 */
package com.bravadex.android.templates.qk.ui;

import android.view.View;

import com.bravadex.android.templates.data.bookstore.BookMixRankList;
import com.bravadex.android.templates.qk.data.QuarkBookMixRank;
import com.bravadex.android.templates.qk.ui.view.QuarkBookRuleItem;

public final class QuarkBookRuleClickListener implements View.OnClickListener {
    public final QuarkBookRankTemplate.QuarkBookRuleView.QuarkBookRuleViewOwner owner;
    public final QuarkBookMixRank rank;
    public final View view;
    public final int position;

    public QuarkBookRuleClickListener(QuarkBookRankTemplate.QuarkBookRuleView.QuarkBookRuleViewOwner owner, QuarkBookMixRank rankItem, View view, int position) {
        this.owner = owner;
        this.rank = rankItem;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        QuarkBookRankTemplate.QuarkBookRuleView.QuarkBookRuleViewOwner owner = this.owner;
        BookMixRankList.Rule rule = rank.getRule();
        // Reads the view stored at construction, not the clicked one. That view must be a
        // QuarkBookRuleItem or the cast throws, and its current rank is read at click time.
        BookMixRankList.Rank linkRank = ((QuarkBookRuleItem) this.view).getCurrentRank();
        int position = this.position;
        owner.ruleView.onRankSelected(rule, linkRank, position);
    }
}
