/*
 * Task2 that calls pause on the player's audioService; AudioTaskRunner submits it, and a
 * RemoteException propagates out of run.
 */
package com.norveza.support.audio.facade;

import android.os.RemoteException;

import d80.Task2;

public final class PauseTask implements Task2 {

    public final AudioManager2.PlayerTask task;

    public PauseTask(AudioManager2.PlayerTask player) {
        this.task = player;
    }

    @Override
    public final void run() throws RemoteException {
        task.player.audioService.pause();
    }
}
