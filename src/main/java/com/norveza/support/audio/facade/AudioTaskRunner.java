/*
 * When run, submits a PauseTask for the task's player through runOnServiceOrQueue and then calls
 * that player's stop().
 */
package com.norveza.support.audio.facade;

public final class AudioTaskRunner implements Runnable {

    public final AudioManager2.PlayerTask task;

    public AudioTaskRunner(AudioManager2.PlayerTask player) {
        this.task = player;
    }

    @Override
    public final void run() {
        AudioManager2.PlayerTask playerTask = task;
        AudioManager2 player = playerTask.player;
        player.runOnServiceOrQueue(new PauseTask(playerTask));
        // Called directly, not through runOnServiceOrQueue.
        player.stop();
    }
}
