/*
 * Stores a string and, when run, passes it to onTrackChanged on the callback reached through the
 * holder's outer field, letting any RemoteException escape.
 */
package com.norveza.support.audio.service;

import android.os.RemoteException;

import d80.Task2;

public final class TrackChangedTask  implements Task2 {
    public final AudioService.CallbackHolder service;

    public final String track;

    public TrackChangedTask(AudioService.CallbackHolder service, String track) {
        this.service = service;
        this.track = track;
    }

    @Override
    public final void run() throws RemoteException {
        service.outer.callback.onTrackChanged(track);
    }
}
