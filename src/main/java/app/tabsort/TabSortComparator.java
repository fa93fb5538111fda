/*
 * Orders UiTab items by whether the chain finds a matching label for each of them among the stored
 * tabs, logging every match it finds. compare casts both arguments to UiTab, so the comparator
 * must only be applied to lists of UiTab. Unless a patch dispatch takes over, the result is
 * compareNullable of the two match flags, with the second argument's flag passed first.
 */
package app.tabsort;

import app.log.DelegatingLogger;
import app.log.Logger2;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.http.data.UiTab;
import util.comparison.ComparisonUtil;

import java.util.Comparator;
import java.util.List;

public final class TabSortComparator<T> implements Comparator {

    private static transient ISurgeon $surgeonFlag;

    /**
     * The chain supplies the label checks; tabs is the list every tab is checked against, passed
     * unchanged to each call.
     */
    final SmartTabSortChain chain;
    final List tabs;

    public TabSortComparator(SmartTabSortChain chain, List tabs) {
        this.chain = chain;
        this.tabs = tabs;
    }

    @Override
    public final int compare(Object first, Object second) {
        ISurgeon surgeon = $surgeonFlag;
        // Hotfix hook: an installed patch takes over the comparison
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this, first, second});
        }

        UiTab tab2 = (UiTab) second;
        // second is checked and logged before first; the label filter runs only for logging after a
        // match.
        boolean hMatchingLabel = chain.hasMatchingLabel(tab2, tabs);
        if (hMatchingLabel) {
            Logger2.LoggerDefaults.info(DelegatingLogger.INSTANCE, "SmartTabSortChain",
                    "reorderResourceData: 标签匹配成功: " + tab2.getName() + " 匹配 " + chain.matchingLabels(tab2, tabs),
                    null, 4, null);
        }

        UiTab tab = (UiTab) first;
        boolean hMatchingLabel2 = chain.hasMatchingLabel(tab, tabs);
        if (hMatchingLabel2) {
            Logger2.LoggerDefaults.info(DelegatingLogger.INSTANCE, "SmartTabSortChain",
                    "reorderResourceData: 标签匹配成功: " + tab.getName() + " 匹配 " + chain.matchingLabels(tab, tabs),
                    null, 4, null);
        }

        // Tabs with a matching label sort first
        return ComparisonUtil.compareNullable(hMatchingLabel ? 1 : 0, hMatchingLabel2 ? 1 : 0);
    }
}
