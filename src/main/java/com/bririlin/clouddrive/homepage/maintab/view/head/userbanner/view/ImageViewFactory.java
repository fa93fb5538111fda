/*
 * Creates a new ImageView from the container's Context on every invocation, so each caller gets
 * its own view rather than a shared one.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
    public final HeadBannerContainerView container;

    public ImageViewFactory(HeadBannerContainerView container) {
        this.container = container;
    }

    @Override
    public final Object invoke() {
        Context ctx = this.container.getContext();
        return new ImageView(ctx);
    }
}
