/*
 * Accepts an index when the container's view pager can scroll horizontally; the index is passed
 * directly to canScrollHorizontally as the direction argument.
 */
package com.talvovex.home.detail;

import app.scroll.ItemSelectionPredicate;

public class DetailItemSelectionPredicate implements ItemSelectionPredicate {
    final ASDetailContainer container;

    DetailItemSelectionPredicate(ASDetailContainer container) {
        this.container = container;
    }

    public boolean accept(int index) {
        return ASDetailContainer.peekViewPager(container).canScrollHorizontally(index);
    }
}
