/*
 * Pushes a security result's loading flag to the controller's header view and bottom container,
 * after first offering the call to the $surgeonFlag hook. Each view is null-checked on its own, so
 * either can be updated without the other.
 */
package com.brarelor;

import com.talvovex.view.BrareLorHeaderView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class LoadingModeCallback implements BrareLorMainViewController.OnSecurityResultListener {
    private static transient ISurgeon $surgeonFlag;
    final BrareLorMainViewController controller;

    LoadingModeCallback(BrareLorMainViewController brareLorMainViewController) {
        this.controller = brareLorMainViewController;
    }

    @Override
    public void onResult(boolean z) {
        boolean z2;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, z});
            return;
        }
        BrareLorHeaderView brareLorHeaderView = this.controller.headerView;
        if (brareLorHeaderView != null) {
            brareLorHeaderView.setLoadingMode(z);
        }
        AIBottomContainer aIBottomContainer = this.controller.bottomContainer;
        if (aIBottomContainer != null) {
            MainPanelView mainPanelView = this.controller.mainPanel;
            // The mask argument is true only when a main panel exists and reports its mask
            // enabled. For example, onResult(true) with no main panel calls updateLoading(true,
            // false).
            if (mainPanelView == null || !mainPanelView.isMaskEnable()) {
                z2 = false;
            } else {
                z2 = true;
            }
            aIBottomContainer.updateLoading(z, z2);
        }
    }
}
