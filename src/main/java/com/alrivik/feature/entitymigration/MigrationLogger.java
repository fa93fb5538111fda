package com.alrivik.feature.entitymigration;

import com.uc.sdk.ulog.ULog;

/**
 * Log of the entity migration: the notify responses and acks it exchanges with the server.
 */
public final class MigrationLogger {

    private static final String TAG = "EntityMigration";

    private MigrationLogger() {
    }

    public static void log(String message) {
        ULog.i(TAG, message);
    }
}
