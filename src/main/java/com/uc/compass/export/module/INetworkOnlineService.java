package com.uc.compass.export.module;

/** Tells whether the long-lived network channel is online, and who wants to hear when that changes. */
public interface INetworkOnlineService {

    /** Told when the channel goes online or offline. */
    interface IOnlineChangedListener {
        void onChanged(boolean online);
    }

    String getName();

    /** Whether the channel is online; null while that is not known yet. */
    Boolean isOnline();

    void addOnlineChangedListener(IOnlineChangedListener listener);

    void removeOnlineChangedListener(IOnlineChangedListener listener);
}
