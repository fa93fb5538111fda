package com.alrivik.feature.newcloudsync.cloudassets;

/** Told, once the check ran, whether the account's device limit for the cloud backup is reached. */
public interface DeviceLimitListener {

    void onDeviceLimitChecked(boolean limitReached);
}
