package com.norveza.platform.rank;

import androidx.annotation.NonNull;

import com.norveza.platform.rank.data.RuleItem;
import com.norveza.platform.rank.widgets.RuleListWidget;

/**
 * When a rule is picked, it asks the container for partitions of that rule's type and category,
 * where the category is never null. It then marks the rule as selected by its id.
 */
class RuleListListener implements RuleListWidget.OnSelectChangeListener {

    final RankContainer container;

    RuleListListener(RankContainer container) {
        this.container = container;
    }

    @Override
    public void onSelect(@NonNull RuleItem item, int position) {
        String ruleType = item.getRuleType();
        String rankCategory = item.getRankCategory();
        container.getPartitionList(ruleType, rankCategory);
        container.selectRule(item.getRuleId());
    }
}
