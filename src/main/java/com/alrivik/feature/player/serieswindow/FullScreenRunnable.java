/*
 * Runnable that switches a slide video page into landscape full screen, then has the page store
 * post a show-play-speed-dialog event with false.
 */
package com.alrivik.feature.player.serieswindow;

import app.player.reducers.DisplayStatusReducer;

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView;

public final class FullScreenRunnable implements Runnable {
    public final SlideVideoPageView page;

    public FullScreenRunnable(SlideVideoPageView slideVideoPageView) {
        this.page = slideVideoPageView;
    }

    @Override
    public final void run() {
        SlideVideoPageView page = this.page;
        // The display status is dispatched first, so the state change is issued before the effect
        // below is posted.
        page.getPageStore().dispatch(new DisplayStatusReducer(new DisplayStatus.FullScreen(ScreenOrientation.LANDSCAPE), null));
        page.getPageStore().postEffect(new VideoEvent.OnShowPlaySpeedDialog(false));
    }
}
