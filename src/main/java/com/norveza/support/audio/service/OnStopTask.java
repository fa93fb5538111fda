/*
 * When run, calls onFinish on the callback reached through the holder's outer field, letting any
 * RemoteException escape.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class OnStopTask  implements Task2 {
    public final AudioService.CallbackHolder service;

    public OnStopTask(AudioService.CallbackHolder service) {
        this.service = service;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onFinish();
    }
}
