/*
 * Maps a boxed Float dp value to pixels through DimenUtil.dpToPx. The argument must be a Float, or
 * the cast throws a ClassCastException, and a null argument throws a NullPointerException.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

import app.function.Function1;

public final class HeadBannerAlphaMapper implements Function1 {
    public final HeadBannerContainerView container;

    public HeadBannerAlphaMapper(HeadBannerContainerView container) {
        this.container = container;
    }

    @Override
    public final Object invoke(Object alpha) {
        float f = ((Float) alpha).floatValue();
        int res = ResourceUtil.INIT_FLAG;
        return DimenUtil.dpToPx(f);
    }
}
