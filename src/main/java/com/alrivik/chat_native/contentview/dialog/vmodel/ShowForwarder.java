/*
 * Forwards the popup show callback to the DialogViewModel it was built with.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.popup2.ShowListener;

public final class ShowForwarder implements ShowListener {
    private static transient ISurgeon $surgeonFlag;
    final DialogViewModel viewModel;

    ShowForwarder(DialogViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onShow() {
        ISurgeon surgeon = $surgeonFlag;
        // When the static hook supports id "1", the hook gets this forwarder and the view model is
        // not notified.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        viewModel.onShow();
    }


}
