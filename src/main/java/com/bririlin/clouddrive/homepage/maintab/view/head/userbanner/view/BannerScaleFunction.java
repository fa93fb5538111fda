/*
 * Maps a float size in dp to a whole pixel count through DimenUtils each time it is invoked.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import dimen.DimenUtils;
import functional.Callback2;

public final class BannerScaleFunction implements Callback2<Float, Integer> {
    public final HeadBannerContainerView container;

    public BannerScaleFunction(HeadBannerContainerView container) {
        this.container = container;
    }

    @Override
    public final Integer invoke(Float scale) {
        return DimenUtils.dpToPx(scale);
    }
}
