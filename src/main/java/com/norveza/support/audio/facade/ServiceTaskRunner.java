/*
 * Runnable that hands an InitTask for the same bind task to its player's runOnServiceOrQueue,
 * leaving the init call to it.
 */
package com.norveza.support.audio.facade;

public final class ServiceTaskRunner implements Runnable {

    public final AudioManager2.BindTask task;

    public ServiceTaskRunner(AudioManager2.BindTask player) {
        this.task = player;
    }

    @Override
    public final void run() {
        AudioManager2.BindTask bindTask = task;
        bindTask.player.runOnServiceOrQueue(new InitTask(bindTask));
    }
}
