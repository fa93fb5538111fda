/*
 * Task that records one item's exposure: it takes the edit context from the panel's view model,
 * reports the shown subfunction under the tab name derived from the item's tab type and key, then
 * passes the item to the exposure tracker.
 */
package com.alrivik.feature.study.edit.view;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;

import bannertrack.EditItemTracker;

public final class ItemTrackRunnable implements Runnable {

    public final Level2ScrollListener scrollListener;
    public final Level2BottomPanel.ItemData itemTag;

    public ItemTrackRunnable(Level2ScrollListener scrollListener, Level2BottomPanel.ItemData itemTag) {
        this.scrollListener = scrollListener;
        this.itemTag = itemTag;
    }

    @Override
    public final void run() {
        CyleRioContext editContext = Level2BottomPanel.getViewModel(scrollListener.panel).getEditContext();
        CyleRioStat.reportNewTabSubfunctionShow(editContext, CyleRioStat.toolTabName(itemTag.tabType), itemTag.key);
        EditItemTracker.trackExposure(itemTag);
    }
}
