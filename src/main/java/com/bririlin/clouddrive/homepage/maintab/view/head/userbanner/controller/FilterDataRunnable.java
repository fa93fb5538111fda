/*
 * Runs a two-step banner refresh whenever it is run. It first hands the banner state to one
 * function. It then asks the controller to load banners into the layout, passing along the window
 * and two callbacks.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller;

import android.widget.FrameLayout;

import app.function.Function1;
import homepage.HomePageWindow;
import kotlin.jvm.functions.Function0;
import userbanner.UserBannerState;

public final class FilterDataRunnable implements Runnable {
    public final Function1 mapper;
    public final UserBannerState item;
    public final UserBannerController loader;
    public final FrameLayout layout;
    public final HomePageWindow callback;
    public final Function1 transform;
    public final Function0 onComplete;

    public FilterDataRunnable(Function1 mapper, UserBannerState item, UserBannerController loader,
                              FrameLayout layout, HomePageWindow callback, Function1 transform,
                              Function0 onComplete) {
        this.mapper = mapper;
        this.item = item;
        this.loader = loader;
        this.layout = layout;
        this.callback = callback;
        this.transform = transform;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        // This runs before loadBanners, so anything the mapper records or changes is in place when
        // loading starts.
        this.mapper.invoke(this.item);
        this.loader.loadBanners(this.layout, this.item, this.callback, this.transform, this.onComplete, null);
    }
}
