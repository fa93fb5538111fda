/*
 * Reports whether a series window is showing for this page by asking the series window utility,
 * using the page's window manager.
 */
package com.alrivik.feature.player.slidevideopage;

import com.alrivik.feature.player.base.VideoLayerLifeCycleView;
import com.alrivik.feature.player.serieswindow.SeriesWindowUtils;

import kotlin.jvm.functions.Function0;

public final class WindowManagerSupplier implements Function0<Boolean> {
    public final SlideVideoPage page;

    public WindowManagerSupplier(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override
    public final Boolean invoke() {
        SeriesWindowUtils seriesWindowUtils = SeriesWindowUtils.INSTANCE;
        VideoLayerLifeCycleView page = this.page;
        // The page's hash code, as a string, identifies the window, which ties the answer to this
        // page instance.
        return seriesWindowUtils.isSeriesWindowShowing(page.getWindowManager(), String.valueOf(page.hashCode()));
    }
}
