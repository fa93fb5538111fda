/*
 * Stores a code and message and, when run, passes them in that order to onMessage on the callback
 * reached through the holder's outer field, letting any RemoteException escape.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class MessageTask implements Task2 {
    public final AudioService.CallbackHolder service;

    public final int code;
    public final String message;

    public MessageTask(AudioService.CallbackHolder service, int code, String message) {
        this.service = service;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onMessage(code, message);
    }
}
