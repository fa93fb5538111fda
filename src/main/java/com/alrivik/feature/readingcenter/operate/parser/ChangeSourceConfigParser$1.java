package com.alrivik.feature.readingcenter.operate.parser;

import app.exchange.SyncResultReporter;

public class ChangeSourceConfigParser$1 implements Runnable {

    @Override
    public void run() {
        // Runnable whose only effect is reporting a sync result of false.
        SyncResultReporter.report(false);
    }
}
