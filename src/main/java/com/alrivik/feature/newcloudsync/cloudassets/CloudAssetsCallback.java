package com.alrivik.feature.newcloudsync.cloudassets;

/** Told whether the cloud assets page could be shown (the cloud sync settings open it). */
public interface CloudAssetsCallback {

    void onResult(boolean success);
}
