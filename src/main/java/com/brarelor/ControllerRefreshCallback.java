/*
 * On retry, re-applies the bottom container's selected item as the main panel's default selection,
 * unless the $surgeonFlag hook takes the call.
 */
package com.brarelor;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ControllerRefreshCallback implements BrareLorMainViewController.OnRetryListener {
    private static transient ISurgeon $surgeonFlag;
    final BrareLorMainViewController controller;

    ControllerRefreshCallback(BrareLorMainViewController brareLorMainViewController) {
        this.controller = brareLorMainViewController;
    }

    @Override
    public void onRetry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        MainPanelView mainPanelView = this.controller.mainPanel;
        if (mainPanelView != null) {
            AIBottomContainer aIBottomContainer = this.controller.bottomContainer;
            // Nothing happens without a main panel; without a bottom container the default is set
            // to null.
            mainPanelView.setDefaultSelectBottomItem(aIBottomContainer != null ? aIBottomContainer.getSelectedPositionItem() : null);
        }
    }
}
