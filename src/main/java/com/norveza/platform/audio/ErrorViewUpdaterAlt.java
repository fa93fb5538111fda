/*
 * Follows the same flow as ErrorViewUpdater. On success it hides the controller's page view. On
 * failure it hides the loading indicator and, when a network error view exists, wires that view's
 * retry to a TogglePlayClickListener for this controller.
 */
package com.norveza.platform.audio;

import com.norveza.platform.audio.view.AudioNetworkErrorView;

import app.audio.player.AudioPlayerUi;

public final class ErrorViewUpdaterAlt implements Runnable {
    public final AudioController2 controller;
    public final boolean success;

    public ErrorViewUpdaterAlt(AudioController2 controller, boolean success) {
        this.controller = controller;
        this.success = success;
    }

    @Override
    public final void run() {
        final AudioController2 controller = this.controller;

        AudioPlayerUi audioPlayerUi = controller.pageView;
        if (success) {
            audioPlayerUi.hide();
            return;
        }
        audioPlayerUi.hideLoading();
        AudioNetworkErrorView errorView = audioPlayerUi.getNerErrorView();
        if (errorView != null) {
            errorView.setRetryClickListener(new TogglePlayClickListener(controller));
        }
    }
}
