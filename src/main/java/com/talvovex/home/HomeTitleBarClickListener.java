/*
 * Debounced click handler for the home title bar. Each accepted click first reports a tab-click
 * stat built from the bar's current category, current title and parsed theme-provider params. It
 * then forwards the view to the bar's close listener when one is set.
 */
package com.talvovex.home;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.ui.view.DebouncedClickListener;

public class HomeTitleBarClickListener extends DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final ASHomeTitleBar titleBar;

    HomeTitleBarClickListener(ASHomeTitleBar asHomeTitleBar) {
        this.titleBar = asHomeTitleBar;
    }

    @Override // app.ui.view.DebouncedClickListener
    public void onDebouncedClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        HomePageStats.reportTabClick(ASHomeTitleBar.getCurrentCategory(this.titleBar), ASHomeTitleBar.getCurrentTitle(this.titleBar), ASHomeUtil.parseOpenParams(ASHomeTitleBar.getThemeProvider(this.titleBar)));
        // The close listener is optional, so the click still ends after the stat report when none
        // is present.
        if (ASHomeTitleBar.getCloseListener(this.titleBar) != null) {
            ASHomeTitleBar.getCloseListener(this.titleBar).onClick(view);
        }
    }
}
