/*
 * Runnable toggling playback on the task's player: if isPlaying reports true it calls pause,
 * otherwise resume, deciding when run executes.
 */
package com.norveza.support.audio.facade;

public final class PlayToggleTask implements Runnable {

    public final AudioManager2.PlayerTask task;

    public PlayToggleTask(AudioManager2.PlayerTask player) {
        this.task = player;
    }

    @Override
    public final void run() {
        AudioManager2 player = task.player;
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }
}
