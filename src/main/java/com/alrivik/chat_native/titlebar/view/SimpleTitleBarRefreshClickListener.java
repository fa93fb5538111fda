/*
 * Forwards clicks to the title bar view model's onRefreshClick. The listener keeps only the
 * SimpleTitleBar reference and looks up its viewModel at each click, so binding order relative to
 * listener creation does not matter.
 */
package com.alrivik.chat_native.titlebar.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.titlebar.TitleBarVModel;

import listener.SafeClickListener;

public final class SimpleTitleBarRefreshClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final SimpleTitleBar titleBar;

    SimpleTitleBarRefreshClickListener(SimpleTitleBar simpleTitleBar) {
        this.titleBar = simpleTitleBar;
    }

    @Override
    protected void onSafeClick(View view) {
        TitleBarVModel titleBarVModel;
        ISurgeon iSurgeon = $surgeonFlag;
        // Key "1" supported by the ISurgeon means the call goes there with this listener and the
        // view, bypassing onRefreshClick.
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            titleBarVModel = this.titleBar.viewModel;
            // Null view model means the click is ignored.
            if (titleBarVModel != null) {
                titleBarVModel.onRefreshClick();
            }
        } else {
            // Hotfix replacement of this method
            iSurgeon.surgeon$dispatch("1", new Object[]{this, view});
        }
    }
}
