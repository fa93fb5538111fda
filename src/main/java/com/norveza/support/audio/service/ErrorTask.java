/*
 * Stores an error code and message and, when run, passes them in that order to onError on the
 * callback reached through the holder's outer field, letting any RemoteException escape.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class ErrorTask  implements Task2 {
    public final AudioService.CallbackHolder service;

    public final int code;
    public final String message;

    public ErrorTask(AudioService.CallbackHolder service, int code, String message) {
        this.service = service;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onError(code, message);
    }
}
