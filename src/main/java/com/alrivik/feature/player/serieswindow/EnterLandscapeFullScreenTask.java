/*
 * Switches the slide video page into landscape full screen. run() first dispatches a landscape
 * full-screen display status to the controller's page store. It then sends a player effect that
 * sets the player's visibility to false.
 */
package com.alrivik.feature.player.serieswindow;

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageContract;

import app.clouddrive.video.PlayerEvent;

import pageaction.ChangeDisplayStatus;

public final class EnterLandscapeFullScreenTask implements Runnable {
    public final SlideVideoPageContract controller;

    public EnterLandscapeFullScreenTask(SlideVideoPageContract controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        SlideVideoPageContract controller = this.controller;
        controller.getPageStore().dispatch(new ChangeDisplayStatus(new DisplayStatus.FullScreen(ScreenOrientation.LANDSCAPE), null, 2, null));
        controller.getPageStore().sendEffect(new PlayerEvent.SetVisible(false));
    }
}
