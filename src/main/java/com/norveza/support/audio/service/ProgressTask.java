/*
 * Stores five ints and, when run, passes them by position to onProgressUpdate on the callback
 * reached through the holder's outer field. Value1 through value5 become its first through fifth
 * arguments, so the constructor's argument order is the order the callback receives. Any
 * RemoteException escapes to the runner.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class ProgressTask  implements Task2 {
    public final AudioService.CallbackHolder service;

    public final int value1;
    public final int value2;

    public final int value3;
    public final int value4;
    public final int value5;

    public ProgressTask(AudioService.CallbackHolder service, int value1, int value2, int value3, int value4, int value5) {
        this.service = service;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onProgressUpdate(value1, value2, value3, value4, value5);
    }
}
