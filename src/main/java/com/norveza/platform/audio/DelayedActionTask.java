package com.norveza.platform.audio;

public final class DelayedActionTask implements Runnable {

    public final AudioController2 presenter;
    public final boolean visible;

    public DelayedActionTask(AudioController2 presenter, boolean visible) {
        this.presenter = presenter;
        this.visible = visible;
    }

    /**
     * Loads through dataCallback, passing visible on, with an AudioCompleteAdapterAlt bound to the same
     * controller.
     */
    @Override
    public final void run() {
        AudioController2 audioController2 = this.presenter;
        audioController2.dataCallback.dispatch(new AudioCompleteAdapterAlt(audioController2), visible);
    }
}
