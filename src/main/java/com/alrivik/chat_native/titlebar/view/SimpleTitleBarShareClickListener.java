/*
 * Forwards clicks to the title bar view model's onShareClick. The SimpleTitleBar is held from
 * construction and its viewModel is fetched at each click, so whatever model is bound at that
 * moment receives it.
 */
package com.alrivik.chat_native.titlebar.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.titlebar.TitleBarVModel;

import listener.SafeClickListener;

public final class SimpleTitleBarShareClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final SimpleTitleBar titleBar;

    SimpleTitleBarShareClickListener(SimpleTitleBar simpleTitleBar) {
        this.titleBar = simpleTitleBar;
    }

    @Override
    protected void onSafeClick(View view) {
        TitleBarVModel titleBarVModel;
        ISurgeon iSurgeon = $surgeonFlag;
        // When the ISurgeon supports key "1", it is handed this listener and the view and the
        // share call here is skipped.
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            titleBarVModel = this.titleBar.viewModel;
            // Without a bound view model the click has no effect.
            if (titleBarVModel != null) {
                titleBarVModel.onShareClick();
            }
        } else {
            // Hotfix replacement of this method
            iSurgeon.surgeon$dispatch("1", new Object[]{this, view});
        }
    }
}
