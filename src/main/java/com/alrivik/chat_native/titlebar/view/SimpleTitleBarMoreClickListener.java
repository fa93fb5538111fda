/*
 * Forwards clicks to the title bar view model's onMoreClick. The owning SimpleTitleBar is fixed at
 * construction, but its viewModel field is read on each click, so a model set later is used.
 */
package com.alrivik.chat_native.titlebar.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.titlebar.TitleBarVModel;

import listener.SafeClickListener;

public final class SimpleTitleBarMoreClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final SimpleTitleBar titleBar;

    SimpleTitleBarMoreClickListener(SimpleTitleBar simpleTitleBar) {
        this.titleBar = simpleTitleBar;
    }

    @Override
    protected void onSafeClick(View view) {
        TitleBarVModel titleBarVModel;
        ISurgeon iSurgeon = $surgeonFlag;
        // If the ISurgeon handles key "1", it gets this listener and the view instead, and
        // onMoreClick is not called here.
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            titleBarVModel = this.titleBar.viewModel;
            // A click that arrives before any view model is bound is dropped.
            if (titleBarVModel != null) {
                titleBarVModel.onMoreClick();
            }
        } else {
            // Hotfix replacement of this method
            iSurgeon.surgeon$dispatch("1", new Object[]{this, view});
        }
    }
}
