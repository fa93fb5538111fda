package com.alrivik.feature.bandwidth.velrizo.concurrency.tasks;

import app.bandwidth.signaltask.ConcurrencyTaskManager;

/**
 * The concurrency task of the loading of an external web page, registered as "external_webpage" by BandwidthManager.init().
 */
public class ExternalWebPageTask implements ConcurrencyTaskManager.Task {
}
