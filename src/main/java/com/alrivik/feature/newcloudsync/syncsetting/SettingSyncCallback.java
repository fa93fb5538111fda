package com.alrivik.feature.newcloudsync.syncsetting;

/**
 * What a fetch of the remote sync settings carries to its end (the success and failure tasks):
 * CloudSyncSettingManager.SyncFinishHolder, which holds whether the fetch was forced.
 */
public interface SettingSyncCallback {
}
