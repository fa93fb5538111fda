/*
 * Stores two ints and, when run, passes them as the first and second arguments of onBufferUpdate
 * on the callback reached through the holder's outer field, letting any RemoteException escape to
 * whoever runs it.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class BufferUpdateTask  implements Task2 {
    public final AudioService.CallbackHolder service;

    public final int first;
    public final int second;

    public BufferUpdateTask(AudioService.CallbackHolder service, int first, int second) {
        this.service = service;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onBufferUpdate(first, second);
    }
}
