/*
 * Each invoke() asks SeriesWindowHelper for a window, using the page's window manager and a key
 * made from the page's hash code.
 */
package com.alrivik.feature.player.slidevideopage;

import com.alrivik.feature.player.base.VideoLayerLifeCycleView;
import com.alrivik.feature.player.serieswindow.SeriesWindowHelper;

import kotlin.jvm.functions.Function0;

public final class PageWindowKeyProvider implements Function0 {
    public final SlideVideoPage page;

    public PageWindowKeyProvider(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override
    public final Object invoke() {
        SeriesWindowHelper helper = SeriesWindowHelper.INSTANCE;
        VideoLayerLifeCycleView page = this.page;
        // The key is the decimal string of hashCode(), so it tells pages apart only as far as
        // their hash codes differ.
        return helper.getWindow(page.getWindowManager(), String.valueOf(page.hashCode()));
    }
}
