package com.meltabex.homepage.view.main.diamond;

import device.ScreenInfo;

// Resizes the items if the screen width changed since the view was built
class FeedDiamondMainAreaViewRefresher implements Runnable {
    final FeedDiamondMainAreaView owner;

    FeedDiamondMainAreaViewRefresher(FeedDiamondMainAreaView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This runs once and does nothing if the width is unchanged. The resize only edits layout
        // params in place, so requestLayout is needed to apply it.
        if (ScreenInfo.displayMetrics.widthPixels != FeedDiamondMainAreaView.getScreenWidth(owner)) {
            FeedDiamondMainAreaView.refreshOnResize(owner);
            owner.requestLayout();
        }
    }
}
