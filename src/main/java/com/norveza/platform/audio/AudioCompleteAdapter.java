/*
 * Forwards the player's completion result, with the controller, to an ErrorViewUpdater that runs
 * on the main thread to update the player UI.
 */
package com.norveza.platform.audio;

import app.audio.player.CompleteCallback;

public final class AudioCompleteAdapter implements CompleteCallback {
    public final AudioController2 controller;

    public AudioCompleteAdapter(AudioController2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete(boolean success) {
        AudioUtils.runOnMainThread(new ErrorViewUpdater(controller, success));
    }
}
