/*
 * Wraps an AudioController2 and, when run, posts an AudioCompleteAdapter for that controller
 * through the controller's speakerManager.
 */
package com.norveza.platform.audio;

public final class OnlineListenStartTask implements Runnable {
    public final AudioController2 presenter;

    public OnlineListenStartTask(AudioController2 audioController2) {
        this.presenter = audioController2;
    }

    @Override
    public final void run() {
        AudioController2 controller = this.presenter;
        controller.speakerManager.post(new AudioCompleteAdapter(controller));
    }
}
