/*
 * Reacts to a rule selection in the rule list by first giving the container the rule type and rank
 * category, then asking it to show loading in the bottom-right region for the rule's id.
 */
package com.norveza.platform.rank.qk.page.view.newqk;

import androidx.annotation.NonNull;

import com.norveza.platform.rank.data.RuleItem;
import com.norveza.platform.rank.widgets.RuleListWidget;

class RuleItemClickHandler implements RuleListWidget.OnSelectChangeListener {
    final NewQkRankContainer container;

    RuleItemClickHandler(NewQkRankContainer newQkRankContainer) {
        this.container = newQkRankContainer;
    }

    @Override
    public void onSelect(@NonNull RuleItem ruleItem, int position) {
        // The rule and category are set before the loading call, so that call already sees the
        // newly selected values.
        NewQkRankContainer.updateRuleAndCategory(container, ruleItem.getRuleType(), ruleItem.getRankCategory());
        NewQkRankContainer.showBottomRightRegionLoading(container, ruleItem.getRuleId());
    }
}
