package com.norveza.platform.rank;

import com.norveza.platform.rank.widgets.CycleDescTitle;

/**
 * Period switch listener of the rank page. CycleDescTitle reads the container from it and hands
 * the chosen period to RankContainer.onCycleSelected.
 */
public class CycleSelectListener implements CycleDescTitle.OnSelectedChangeListener {
    public final RankContainer container;

    public CycleSelectListener(RankContainer container) {
        this.container = container;
    }
}
