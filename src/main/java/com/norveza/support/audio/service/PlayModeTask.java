/*
 * Stores a flag and, when run, passes it unchanged to onPlayModeChanged on the callback reached
 * through the holder's outer field, letting any RemoteException escape.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class PlayModeTask  implements Task2 {
    public final AudioService.CallbackHolder service;
    public final boolean enabled;

    public PlayModeTask(AudioService.CallbackHolder service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onPlayModeChanged(enabled);
    }
}
