package com.alrivik.feature.bandwidth.velrizo.concurrency.tasks;

import app.bandwidth.signaltask.ConcurrencyTaskManager;

/**
 * The concurrency task of the file tab of the camera scan, registered as "camera_scan_file_tab" by BandwidthManager.init().
 */
public class ScanFileTabTask implements ConcurrencyTaskManager.Task {
}
