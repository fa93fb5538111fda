/*
 * Creates a new ImageView from the banner container's context on each invocation, so every call
 * yields a separate view.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class BannerImageViewFactory implements Function0 {
    public final HeadBannerContainerView container;

    public BannerImageViewFactory(HeadBannerContainerView container) {
        this.container = container;
    }

    @Override
    public final Object invoke() {
        return new ImageView(this.container.getContext());
    }
}
