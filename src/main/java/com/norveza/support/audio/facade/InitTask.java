/*
 * Task2 that calls init on the bind task's player audioService; a RemoteException leaves run
 * uncaught for the caller to handle.
 */
package com.norveza.support.audio.facade;

import android.os.RemoteException;

import d80.Task2;

public final class InitTask implements Task2 {

    public final AudioManager2.BindTask task;

    public InitTask(AudioManager2.BindTask bindTask) {
        this.task = bindTask;
    }

    @Override
    public final void run() throws RemoteException {
        task.player.audioService.init();
    }
}
