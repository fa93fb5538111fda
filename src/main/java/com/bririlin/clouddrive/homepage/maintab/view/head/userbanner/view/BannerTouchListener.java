/*
 * Forwards every touch on a banner view to LottieBannerView.setAnimationListener and returns true,
 * so the view consumes the whole gesture and its own touch and click handling does not run.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import android.view.MotionEvent;
import android.view.View;

public final class BannerTouchListener implements View.OnTouchListener {
    public final LottieBannerView bannerView;

    public BannerTouchListener(LottieBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        LottieBannerView.setAnimationListener(this.bannerView, v, event);
        return true;
    }
}
