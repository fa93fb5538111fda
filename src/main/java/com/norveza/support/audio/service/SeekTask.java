/*
 * Stores two ints and, when run, passes from and then to as the first and second arguments of
 * onSeek on the holder's callback, letting any RemoteException escape.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class SeekTask  implements Task2 {
    public final AudioService.CallbackHolder service;
    public final int from;

    public final int to;

    public SeekTask(AudioService.CallbackHolder service, int from, int to) {
        this.service = service;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onSeek(from, to);
    }
}
