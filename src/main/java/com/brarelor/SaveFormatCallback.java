/*
 * Save-button listener that opens the controller's save-format popup, passing the click's flag
 * through unchanged. Unless the $surgeonFlag hook takes the call, it returns true, reporting the
 * click as consumed.
 */
package com.brarelor;

import com.talvovex.view.SaveButtonView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class SaveFormatCallback implements SaveButtonView.SaveClickListener {
    private static transient ISurgeon $surgeonFlag;
    final BrareLorMainViewController controller;

    SaveFormatCallback(BrareLorMainViewController brareLorMainViewController) {
        this.controller = brareLorMainViewController;
    }

    @Override
    public boolean onSaveClick(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, z});
        }
        this.controller.showSaveFormatPopup(z);
        return true;
    }
}
