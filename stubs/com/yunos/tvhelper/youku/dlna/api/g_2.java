package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Told of the device search. */
public interface g_2 {
    void onDevAdded(Client client);

    void onDevsChanged();

    void onDevRemoved(Client client);

    void onDevSearchStart();

    void onSimulatedDevSearchStop();
}
