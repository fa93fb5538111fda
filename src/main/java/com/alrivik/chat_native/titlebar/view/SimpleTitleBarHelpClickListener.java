/*
 * Forwards clicks to the title bar view model's onHelpClick. The listener keeps the SimpleTitleBar
 * it was built with and reads that bar's viewModel field at click time, so a model bound after
 * construction is still reached.
 */
package com.alrivik.chat_native.titlebar.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.titlebar.TitleBarVModel;

import listener.SafeClickListener;

public final class SimpleTitleBarHelpClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final SimpleTitleBar titleBar;

    SimpleTitleBarHelpClickListener(SimpleTitleBar simpleTitleBar) {
        this.titleBar = simpleTitleBar;
    }

    @Override
    protected void onSafeClick(View view) {
        TitleBarVModel titleBarVModel;
        ISurgeon iSurgeon = $surgeonFlag;
        // When the ISurgeon reports support for key "1", it receives this listener and the view,
        // and the local forwarding is skipped.
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            titleBarVModel = this.titleBar.viewModel;
            // With no view model bound yet, the click does nothing.
            if (titleBarVModel != null) {
                titleBarVModel.onHelpClick();
            }
        } else {
            // Hotfix replacement of this method
            iSurgeon.surgeon$dispatch("1", new Object[]{this, view});
        }
    }
}
