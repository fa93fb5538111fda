/*
 * Forwards the completion result like the first adapter, but its main-thread ErrorViewUpdaterAlt
 * gives the network error view a TogglePlayClickListener for retries.
 */
package com.norveza.platform.audio;

import app.audio.player.CompleteCallback;

public final class AudioCompleteAdapterAlt implements CompleteCallback {
    public final AudioController2 controller;

    public AudioCompleteAdapterAlt(AudioController2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete(boolean success) {
        AudioUtils.runOnMainThread(new ErrorViewUpdaterAlt(controller, success));
    }
}
