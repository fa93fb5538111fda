package com.alrivik.feature.bandwidth.velrizo.concurrency.tasks;

import app.bandwidth.signaltask.ConcurrencyTaskManager;

/**
 * The concurrency task of the file processing of the camera scan, registered as "camera_scan_file_process" by BandwidthManager.init().
 */
public class ScanFileProcessTask implements ConcurrencyTaskManager.Task {
}
