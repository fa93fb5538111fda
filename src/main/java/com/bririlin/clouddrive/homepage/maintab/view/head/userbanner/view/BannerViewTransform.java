/*
 * Binds a view to a fixed banner id: each invoke casts its argument to View and returns what
 * HeadBannerContainerView.bindBannerView yields for that id, container and view. A non-View
 * argument throws ClassCastException.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import android.view.View;

import functional.Callback2;

public final class BannerViewTransform implements Callback2 {
    public final long bannerId;
    public final HeadBannerContainerView container;

    public BannerViewTransform(long bannerId, HeadBannerContainerView container) {
        this.bannerId = bannerId;
        this.container = container;
    }

    @Override
    public final Object invoke(Object o) {
        View view = (View) o;
        long id = this.bannerId;
        return HeadBannerContainerView.bindBannerView(id, this.container, view);
    }
}
