package com.meltabex.homepage.view.main.diamond;

import device.ScreenInfo;

// Resizes the items if the screen width changed since the view was built
class DiamondMainAreaViewRefresher implements Runnable {
    final DiamondMainAreaView owner;

    DiamondMainAreaViewRefresher(DiamondMainAreaView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This runs once and does nothing if the width is unchanged. The resize only edits layout
        // params in place, so requestLayout is needed to apply it.
        if (ScreenInfo.displayMetrics.widthPixels != DiamondMainAreaView.getScreenWidth(owner)) {
            DiamondMainAreaView.refreshOnResize(owner);
            owner.requestLayout();
        }
    }
}
