package com.alrivik.feature.study.privacy;

/**
 * Hears the preparation of privacy mode for a camera tab: its start, its progress, and whether
 * it succeeded (privacy mode is then on for the tab).
 */
public interface BackupSubCardListener {

    void onStart();

    void onProgress(PrivacyPrepareProgress progress);

    void onResult(boolean success);
}
