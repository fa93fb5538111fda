package com.alrivik.feature.solvirex.view.player;

/**
 * One tick of the player's progress timer, posted from the timer thread: hands the current
 * position and duration to the player's listeners.
 */
final class AddMorePageData implements Runnable {

    private final QkVFVideoPlayer player;

    AddMorePageData(QkVFVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.updateProgress();
    }
}
